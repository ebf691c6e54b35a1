/*
 * Base of every bridge api: a name the page calls it by, an invoke that answers through a
 * callback, and the params type the JSON is parsed into.
 */
package app.core.bridge.api;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * An api that the page calls by name, with params of type T.
 */
public abstract class BridgeApi<T> {

    public abstract String getName();

    public abstract void invoke(BridgeSource source, T params, BridgeCallback callback);

    /**
     * The type argument that the page's JSON params are converted to.
     */
    public Type getParamType() {
        // Walks up from the concrete class to the first class declared with type arguments; e.g.
        // Foo extends AbstractBridgeHandler<Bar> gives Bar.
        Class<?> cls = getClass();
        while (cls != null && !(cls.getGenericSuperclass() instanceof ParameterizedType)) {
            cls = cls.getSuperclass();
        }
        // When no class in the chain has type arguments, the params stay untyped as Object.
        return cls == null ? Object.class : ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}

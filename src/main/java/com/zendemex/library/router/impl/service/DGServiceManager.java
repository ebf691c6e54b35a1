/*
 * A process-wide registry. Each service is kept as a SingletonCallable under a key made from its
 * interface and a name, so the first get creates it and later gets return the same object. A
 * second set records classes meant to start with the app. Both collections are concurrent, so any
 * thread may register or look up.
 */
package com.zendemex.library.router.impl.service;

import com.zendemex.library.router.support.SingletonCallable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The services of all modules, by interface and name.
 */
public final class DGServiceManager {

    private static final Map<String, SingletonCallable<?>> SERVICES = new ConcurrentHashMap<>();
    private static final Set<Class<?>> AUTO_INIT = new CopyOnWriteArraySet<>();

    /**
     * Null and empty names share a key: a.Foo with null or with "" both give a.Foo#.
     */
    private static String key(Class<?> cls, String name) {
        return cls.getName() + "#" + (name == null ? "" : name);
    }

    public static <T> void register(Class<T> cls, String name, SingletonCallable<? extends T> callable) {
        // Registering the same key again replaces the earlier callable.
        SERVICES.put(key(cls, name), callable);
    }

    public static void unregister(Class<?> cls, String name) {
        SERVICES.remove(key(cls, name));
    }

    public static void registerAutoInit(Class<?> cls) {
        AUTO_INIT.add(cls);
    }

    public static void unregisterAutoInit(Class<?> cls) {
        AUTO_INIT.remove(cls);
    }

    public static List<Class<?>> getAutoInitClasses() {
        return new ArrayList<>(AUTO_INIT);
    }

    public static <T> T get(Class<T> cls) {
        return get(cls, "");
    }

    public static <T> T get(Class<T> cls, String name) {
        SingletonCallable<?> callable = SERVICES.get(key(cls, name));
        // Null when nothing is registered under the key.
        return callable == null ? null : cls.cast(callable.get());
    }

    public static <T> T requiredGet(Class<T> cls) {
        T service = get(cls);
        if (service == null) {
            throw new IllegalStateException("service not registered: " + cls.getName());
        }
        return service;
    }
}

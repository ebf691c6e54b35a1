/*
 * Bridge entry for events: calling it only acknowledges with null data, while the events
 * themselves go out through the source's event controller.
 */
package app.core.bridge.api;

/**
 * A method that the native side calls on the page as an event; the page calls it to listen.
 */
public abstract class BridgeMethod<T> extends BridgeApi<T> {

    @Override
    public void invoke(BridgeSource source, T params, BridgeCallback callback) {
        callback.onSuccess();
    }
}

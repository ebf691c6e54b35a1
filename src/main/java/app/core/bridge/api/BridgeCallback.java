/*
 * Answer channel of a bridge call; the no-argument success reports null data.
 */
package app.core.bridge.api;

public interface BridgeCallback {

    void onSuccess(Object data);

    void onFail(int errCode, String errMsg);

    default void onSuccess() {
        onSuccess(null);
    }
}

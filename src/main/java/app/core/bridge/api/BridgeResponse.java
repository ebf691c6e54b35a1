/*
 * Immutable outcome of a handler: code 0 is success with an empty message, and any other code is
 * an error carrying no data.
 */
package app.core.bridge.api;

public class BridgeResponse {

    public final int code;
    public final String msg;
    public final Object data;

    public BridgeResponse(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * Any non-zero code, negative ones included, counts as a failure.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public static BridgeResponse success() {
        return successWithData(null);
    }

    public static BridgeResponse successWithData(Object data) {
        return new BridgeResponse(0, "", data);
    }

    public static BridgeResponse error(int code, String msg) {
        return new BridgeResponse(code, msg, null);
    }
}

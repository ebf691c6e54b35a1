/*
 * Base for synchronous handlers: invoke calls execute once and turns its response into onSuccess
 * with the data or onFail with the code and message. Unless overridden, execute answers
 * FUNCTION_NOT_IMPL, 10005.
 */
package app.core.module.bridge.handler;

import app.core.bridge.api.BridgeApi;
import app.core.bridge.api.BridgeCallback;
import app.core.bridge.api.BridgeResponse;
import app.core.bridge.api.BridgeSource;
import app.core.module.bridge.BridgeError;

/**
 * A handler overrides execute, whose response invoke hands to the callback, or invoke itself.
 */
public abstract class AbstractBridgeHandler<T> extends BridgeApi<T> {

    public BridgeResponse execute(BridgeSource source, T params) {
        return BridgeResponse.error(BridgeError.FUNCTION_NOT_IMPL.getErrCode(), BridgeError.FUNCTION_NOT_IMPL.getErrMsg());
    }

    @Override
    public void invoke(BridgeSource source, T params, BridgeCallback callback) {
        // execute must not return null, because isSuccess is read straight away.
        BridgeResponse response = execute(source, params);
        if (response.isSuccess()) {
            callback.onSuccess(response.data);
        } else {
            callback.onFail(response.code, response.msg);
        }
    }
}

/*
 * Handles openWXCustomerService by passing corpId and url from the params to
 * WeChatApi.openCustomerService, then mapping its boolean result to a bridge success or a
 * THREAD_APP_ERROR error.
 */
package app.share.bridge2;

import share.wechat.WeChatApi;
import app.core.bridge.api.BridgeResponse;
import app.core.bridge.api.BridgeSource;
import app.core.module.bridge.BridgeError;
import app.core.module.bridge.handler.AbstractBridgeHandler;

import org.json.JSONObject;

public class OpenWxCustomerServiceHandler extends AbstractBridgeHandler<JSONObject> {

    @Override
    public BridgeResponse execute(BridgeSource source, JSONObject params) {
        // Missing keys become empty strings through optString and are passed on as such.
        String corpId = params.optString("corpId");
        String url = params.optString("url");
        boolean result = WeChatApi.getInstance().openCustomerService(corpId, url);
        if (result) {
            return BridgeResponse.success();
        }
        return BridgeResponse.error(BridgeError.THREAD_APP_ERROR.getErrCode(), "");
    }

    @Override
    public String getName() {
        return "openWXCustomerService";
    }
}

/*
 * Answers the getLastRspData bridge call by reporting the WeChat result extras held by WeChatApi,
 * tagged with the page name stored on the page config. It only succeeds for a PageBridgeSource
 * whose page name is non-empty. The extras are packed into a JSON string, then both the extras and
 * the page name are cleared, so a second call fails until a new name is set.
 */
package app.share.bridge2;

import android.os.Bundle;
import android.text.TextUtils;

import share.wechat.WeChatApi;
import app.core.bridge.api.BridgeResponse;
import app.core.bridge.api.BridgeSource;
import app.core.module.bridge.BridgeError;
import app.core.module.bridge.handler.AbstractBridgeHandler;
import app.core.module.bridge.page.PageBridgeSource;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取最近一次请求响应的数据
 **/
public class GetLastRspDataHandler extends AbstractBridgeHandler<JSONObject> {

    @Override
    public BridgeResponse execute(BridgeSource source, JSONObject params) {
        String pageName = null;
        boolean hasPageSource = source instanceof PageBridgeSource;
        if (hasPageSource) {
            pageName = ((PageBridgeSource) source).pageConfig().getPageName();
        }
        if (TextUtils.isEmpty(pageName)) {
            // Non-page sources always land here because pageName stays null.
            return BridgeResponse.error(BridgeError.INNER_ERROR.getErrCode(), "未找上次执行的方法");
        }

        Bundle extras = WeChatApi.getInstance().getExtras();
        final JSONObject rspData = new JSONObject();
        if (extras != null) {
            // A missing result code reads as 0.
            int errCode = extras.getInt("wx_result_code", 0);
            String errMsg = extras.getString("wx_result_msg");
            String extData = extras.getString("");
            try {
                rspData.put("errCode", errCode)
                        .put("errMsg", errMsg)
                        .put("", extData);
            } catch (Exception ignored) {
            }
        }
        // With no extras, data is the text of an empty JSON object.
        Map result = new HashMap<>();
        result.put("apiName", pageName);
        // The data is stored as JSON text, not as a nested object.
        result.put("data", rspData.toString());
        BridgeResponse rspResult = BridgeResponse.successWithData(result);
        // Cleared after the response is built, so one result is reported at most once.
        WeChatApi.getInstance().clearExtras();

        if (hasPageSource) {
            ((PageBridgeSource) source).pageConfig().setPageName(null);
        }
        return rspResult;
    }

    @Override
    public String getName() {
        return "getLastRspData";
    }
}

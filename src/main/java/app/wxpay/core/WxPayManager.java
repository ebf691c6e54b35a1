/*
 * Keeps the pending pay listener in a static field between the send and WeChat's reply. pay stores
 * it and sends. onResp is called from WXPayEntryActivity; it takes and clears the listener, so
 * each listener hears at most once. Both methods lock the class, so they never interleave.
 */
package app.wxpay.core;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;

import share.wechat.WeChatApi;

/**
 * Sends a pay request through the app's WeChat api and hands WeChat's reply to its listener.
 */
public final class WxPayManager {

    /**
     * Only one listener is held, and each pay call replaces it.
     */
    private static WxPayListener listener;

    public static synchronized void pay(BaseReq req, WxPayListener payListener) {
        listener = payListener;
        // The listener is stored before sending and cleared again if sendReq returns false. That
        // failure is reported here at once, with ERR_COMM and empty extras, so no later reply
        // reaches it.
        if (!WeChatApi.getInstance().createApi().sendReq(req)) {
            listener = null;
            payListener.onResult(BaseResp.ErrCode.ERR_COMM, "支付请求发送失败", new HashMap<>());
        }
    }

    /**
     * Taking and clearing the listener first means a repeated or unmatched reply finds null and is
     * dropped.
     */
    public static synchronized void onResp(BaseResp resp) {
        WxPayListener payListener = listener;
        listener = null;
        if (payListener == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            payListener.onCancel();
            return;
        }
        // Only non-null fields go into extras, and a PayResp adds its pay fields too.
        Map<String, Object> extras = new HashMap<>();
        extras.put("type", resp.getType());
        if (resp.transaction != null) extras.put("transaction", resp.transaction);
        if (resp.openId != null) extras.put("openId", resp.openId);
        if (resp instanceof PayResp) {
            PayResp payResp = (PayResp) resp;
            if (payResp.prepayId != null) extras.put("prepayId", payResp.prepayId);
            if (payResp.returnKey != null) extras.put("returnKey", payResp.returnKey);
            if (payResp.extData != null) extras.put("extData", payResp.extData);
        }
        // A null errStr reaches the listener as an empty string.
        payListener.onResult(resp.errCode, resp.errStr == null ? "" : resp.errStr, extras);
    }
}

/*
 * Converts a WeChat subscribe-message result bundle into a bridge callback. Every bundle entry is
 * copied into a JSON object. errCode picks the outcome: user cancel and every other non-OK code
 * fail with different errors, and only ERR_OK sends the JSON to onSuccess. A null bundle triggers
 * no callback.
 */
package app.share.bridge2

import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseResp

import app.core.module.bridge.BridgeError
import app.core.bridge.api.BridgeCallback
import share.wechat.WxResultListener

import org.json.JSONObject

class SubscribeResultCallback(private val callback:BridgeCallback) : WxResultListener() {
    override fun onResult(bundle: Bundle?) {
        bundle?.let {
            val data=JSONObject()
            val keys = it.keySet()
            for (k in keys) {
                data.put(k, it[k])
            }
            // getInt returns 0 for a missing errCode, so a bundle without one counts as ERR_OK.
            if (bundle.getInt("errCode") == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // 用户取消
                val err = BridgeError.USER_CANCEL
                callback.onFail(err.errCode, err.errMsg)
                return
            }
            if (bundle.getInt("errCode") != BaseResp.ErrCode.ERR_OK) {
                val err = BridgeError.THREAD_APP_ERROR
                callback.onFail(err.errCode, err.errMsg)
                return
            }
            callback.onSuccess(data)
        }
    }
}

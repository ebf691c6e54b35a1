package app.share.bridge2

import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseResp

import app.core.module.bridge.BridgeError
import app.core.bridge.api.BridgeResult
import app.core.bridge.api.BridgeCallback
import share.wechat.WxResultListener

class WeixinAuthResultCallback(private val callback:BridgeCallback): WxResultListener() {
    override fun onResult(bundle: Bundle?) {
        bundle?.let {
            val data=HashMap<String,Any?>()
            val keys = it.keySet()
            for (k in keys) {
                data[k] = it[k]
            }
            // errCode -2 is also what the cancel watcher posts, and it maps to USER_CANCEL. Any
            // other non-zero code (denied or failed) is THREAD_APP_ERROR. 0, or a missing code
            // read as 0, is a success carrying every bundle entry.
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
            callback.onSuccess(BridgeResult.fromMap(data))
        }
    }
}

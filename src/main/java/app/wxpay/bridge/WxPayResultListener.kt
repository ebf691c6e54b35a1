/*
 * Maps WxPayManager outcomes onto a bridge callback: onCancel fails with USER_CANCEL, and onResult
 * always reports success.
 */
package app.wxpay.bridge

import app.core.module.bridge.BridgeError
import app.core.bridge.api.BridgeCallback
import app.wxpay.core.WxPayListener

import org.json.JSONObject

class WxPayResultListener(private val callback: BridgeCallback) : WxPayListener {
    override fun onCancel() {
        val err = BridgeError.USER_CANCEL
        callback.onFail(err.errCode, err.errMsg)
    }

    override fun onResult(
        errCode: Int,
        errMsg: String,
        extras: MutableMap<String, Any>
    ) {
        // errCode and errMsg are written into the received extras map, overwriting any entries of
        // the same name. The whole map becomes the JSON result, so only errCode tells a failed
        // payment apart.
        extras["errCode"] = errCode
        extras["errMsg"] = errMsg
        callback.onSuccess(JSONObject(extras))
    }
}

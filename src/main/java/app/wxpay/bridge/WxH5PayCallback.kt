/*
 * Receives the outcome of a WxH5Pay payment started from a page and completes the bridge call.
 */
package app.wxpay.bridge

import app.core.bridge.api.BridgeCallback
import app.core.bridge.api.BridgeSource
import app.core.base.log.Logger
import app.web.WebPageSource
import app.wxpay.WxH5Pay

// h5调起页面的支付结果回调
class WxH5PayCallback(private val h5Pay:WxH5Pay,private val payUrl:String,private val extras:Map<String,String>?,private val source: BridgeSource, private val callback:BridgeCallback) : WxH5Pay.Callback {
    override fun onResult(success: Boolean, url: String) {
        Logger.log("wx h5pay result:$success, url:$url")
        // 未成功时在当前页面加载返回的url
        if (source is WebPageSource && !success) {
            // The reload reuses the same extras map that was passed to the payment.
            source.urlLoader?.load(url, extras)
        }
        // onSuccess is called for both outcomes, and then the WxH5Pay instance is closed.
        callback.onSuccess()
        h5Pay.close()
    }
}

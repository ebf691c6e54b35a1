/*
 * Bridge handler named wxpay that turns a page's payment request into a WeChat SDK request. type
 * selects the request kind and which fields are read from the payload. Five types build a BaseReq,
 * which is handed to WxPayManager.pay with a WxPayResultListener. h5pay instead starts a WxH5Pay
 * with a WxH5PayCallback and returns early, and unknown types fail with PARAMETER_RANGE_ERROR.
 */
package app.wxpay.bridge

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXNontaxPay
import com.tencent.mm.opensdk.modelbiz.WXPayInsurance
import com.tencent.mm.opensdk.modelbiz.WXQRCodePay
import com.tencent.mm.opensdk.modelpay.JumpToOfflinePay
import com.tencent.mm.opensdk.modelpay.PayReq

import app.core.module.bridge.handler.AbstractBridgeHandler
import app.core.module.bridge.BridgeError
import app.core.bridge.api.BridgeCallback
import app.core.bridge.api.BridgeSource
import app.web.WebPageSource
import app.wxpay.WxH5Pay
import app.wxpay.core.WxPayManager

import org.json.JSONObject

class WxPayHandler : AbstractBridgeHandler<JSONObject>() {
    override fun getName(): String {
        return "wxpay"
    }

    override fun invoke(source: BridgeSource, param: JSONObject, callback: BridgeCallback) {
        val req: BaseReq


        var type = param.optString("type")
        var data: JSONObject
        // The payload key depends on how h5pay is chosen. An empty type reads h5Data, while an
        // explicit type of h5pay reads data. So a request with type h5pay whose payUrl sits in
        // h5Data fails for an empty payUrl.
        if (type.isNullOrEmpty()) {
            // 未指定type时按h5支付处理
            type = "h5pay"
            data = param.optJSONObject("h5Data") ?: JSONObject()
        } else {
            data = param.optJSONObject("data") ?: JSONObject()
        }



        when (type) {
            "apppay" -> {
                // Fields missing from data become empty strings, except appId, which has its own
                // default.
                req = PayReq().also {
                    it.appId = data.optString("appId", "YOUR_WECHAT_APP_ID")
                    it.partnerId = data.optString("partnerId")
                    it.prepayId = data.optString("prepayId")
                    it.packageValue = data.optString("package")
                    it.nonceStr = data.optString("nonceStr")
                    it.timeStamp = data.optString("timestamp")
                    it.sign = data.optString("sign")
                    it.extData = data.optString("extData")
                    it.signType = data.optString("signType")
                }
            }

            "offlinepay" -> {
                // 拉起微信支付页面
                req = JumpToOfflinePay.Req()
            }

            "insurancepay" -> {
                // 拉起保险支付页面
                req = WXPayInsurance.Req().also {
                    it.url = data.optString("url")
                }
            }

            "qrcodepay" -> {
                // 扫码支付
                req = WXQRCodePay.Req().also {
                    it.codeContent = data.optString("codeContent")
                    it.extraMsg = data.optString("extraMsg")
                }
            }

            "nontaxpay" -> {
                // 非税支付
                req = WXNontaxPay.Req().also {
                    it.url = data.optString("url")
                }
            }

            "h5pay" -> {
                // 商家h5支付
                val payUrl = data.optString("payUrl")
                var referer: String? = data.optString("referer")
                // A missing or empty payUrl fails with NON_EMPTY_PARAMETER before any WxH5Pay is
                // created.
                if (payUrl.isNullOrEmpty()) {
                    callback.onFail(
                        BridgeError.NON_EMPTY_PARAMETER.errCode,
                        "payUrl不可为空"
                    )
                    return
                }
                // An empty referer falls back to the page path of a WebPageSource, and for any
                // other source it stays empty.
                if (referer.isNullOrEmpty()) {
                    referer = if (source is WebPageSource) {
                        source.pagePath()
                    } else {
                        ""
                    }
                }
                // extras carries a referer only when it is non-empty. For example, an empty
                // referer from a non-web source gives null, while a page path of /pay/index gives
                // a map with referer set to /pay/index.
                val extras: HashMap<String, String>? = referer?.let {
                    if (it.isNotEmpty()) {
                        hashMapOf(
                            "referer" to it
                        )
                    } else {
                        null
                    }
                }
                WxH5Pay().let {
                    // The same WxH5Pay instance goes to its callback so that the callback can
                    // close it once a result arrives.
                    it.pay(payUrl, extras, WxH5PayCallback(it, payUrl, extras, source, callback))
                }
                return
            }

            else -> {
                // type is matched exactly, so a value such as AppPay ends up here.
                callback.onFail(BridgeError.PARAMETER_RANGE_ERROR.errCode, "不支持type:${type}")
                return
            }
        }


        // 执行普通支付逻辑
        WxPayManager.pay(req, WxPayResultListener(callback))


    }

}

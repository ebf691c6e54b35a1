/*
 * Bridge handler named weixinSDK that starts WeChat authorization or a subscribe-message request
 * from a page. invoke dispatches on param.action and passes param.data, or an empty object, to the
 * matching request method. Each request installs a result listener on the shared WeChatApi. It
 * then registers a SubscribeCancelWatcher that holds that same listener, and then sends the
 * request. A false return from the send fails the callback at once.
 */
package app.share.bridge2

import app.core.module.bridge.handler.AbstractBridgeHandler
import app.core.module.bridge.BridgeError
import app.core.bridge.api.BridgeCallback
import app.core.bridge.api.BridgeSource
import share.wechat.WeChatApi
import share.wechat.WxResultListener

import org.json.JSONObject

class WeixinAuthHandler :AbstractBridgeHandler<JSONObject>(){
    override fun getName(): String {
        return "weixinSDK"
    }



    override fun invoke(source: BridgeSource, param: JSONObject, callback: BridgeCallback) {
        val action=param.optString("action")
        val data=param.optJSONObject("data") ?: JSONObject()
        when(action){
            "auth"->{
                requestAuth(source,data,callback)
                return
            }
            "subscribeMsg"->{
                requestSubscribeMsg(source, data, callback)
                return
            }
        }
        // Reached when action matches neither case, including a missing action, which optString
        // returns as an empty string.
        callback.onFail(BridgeError.PARAMETER_RANGE_ERROR.errCode, "不支持action:${action}")
    }




    fun requestSubscribeMsg(source:BridgeSource,data: JSONObject, callback: BridgeCallback) {
        // scene defaults to 0 when absent, and templateId and reserved default to empty strings.
        val scene=data.optInt("scene",0)
        val templateId=data.optString("templateId")
        val reserved=data.optString("reserved")
        // The listener must be set before registerLifecycleCallback reads getCurrentListener back.
        // In the reverse order the watcher would hold the previous request's listener and never
        // fire for this one.
        WeChatApi.getInstance().setResultListener(SubscribeResultCallback(callback))
        registerLifecycleCallback(source, WeChatApi.getInstance().getCurrentListener())

        if (!WeChatApi.getInstance()
                .requestSubscribeMessage(scene, templateId,reserved)
        ) {
            callback.onFail(BridgeError.PARAMETER_RANGE_ERROR.errCode, "参数错误")
        }
    }

    fun requestAuth(source: BridgeSource,data: JSONObject, callback: BridgeCallback) {
        val scope=data.optString("scope")
        val state=data.optString("state")
        val openId=data.optString("openId")
        val extData=data.optString("extData")
        // 主动请求微信进行授权
        WeChatApi.getInstance().setResultListener(WeixinAuthResultCallback(callback))
        registerLifecycleCallback(source, WeChatApi.getInstance().getCurrentListener())
        if (!WeChatApi.getInstance().sendAuthRequest(scope,state, openId, extData)) {
            callback.onFail(BridgeError.PARAMETER_RANGE_ERROR.errCode, "参数错误")
        }
    }

    // 注册生命周期回调：页面恢复时若仍未收到微信结果，视为用户取消
    fun registerLifecycleCallback(source: BridgeSource, listener: WxResultListener?) {
        source.uiController().registerSourceLifecycleCallback(SubscribeCancelWatcher(listener))
    }
}

/*
 * Turns a return to the page with no WeChat result into a user-cancel result. When the bridge
 * source resumes, it waits, then checks that WeChatApi holds no extras and that its current
 * listener is still the one captured at construction.
 */
package app.share.bridge2

import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseResp

import app.core.bridge.api.SourceLifecycleCallback
import app.core.bridge.api.BridgeSource
import app.core.base.log.Logger
import share.wechat.WeChatApi
import share.wechat.WxResultListener
import app.core.base.thread.ThreadUtils

class SubscribeCancelWatcher(private val listener: WxResultListener?) : SourceLifecycleCallback.Adapter() {
    override fun onResume(bridgeSource: BridgeSource, extras: Any?) {
        super.onResume(bridgeSource, extras)
        Logger.log("存在跳转微信授权，检查取消场景")

        ThreadUtils.runDelayed(1000) {
            val currentListener = WeChatApi.getInstance().getCurrentListener()
            // Comparing against the captured listener means a watcher left from an earlier request
            // does nothing once a newer request has replaced the listener.
            if (WeChatApi.getInstance().getExtras() == null && currentListener != null && listener == currentListener) {
                val bundle = Bundle()
                bundle.putInt("errCode", BaseResp.ErrCode.ERR_USER_CANCEL)
                currentListener.onResult(bundle)
                // Clearing the listener makes any later watcher see a null listener, so the same
                // listener gets no second cancel.
                WeChatApi.getInstance().clearListener()

            }
        }
    }
}

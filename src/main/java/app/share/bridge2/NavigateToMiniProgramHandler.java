/*
 * Launches a WeChat mini program for the navigateToMiniProgram bridge call, either reporting
 * success right away or waiting for WeChat's result. In waiting mode it stores this handler's name
 * as the page name, registers a WxResultListener with WeChatApi, and uses listenForCancel to watch
 * the page for a resume event. One second after a resume, if WeChatApi still has no extras and the
 * same listener is still registered, the listener is fed a user-cancel code and released. The
 * stored page name also lets GetLastRspDataHandler report the stored result later.
 */
package app.share.bridge2;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.core.base.log.Logger;
import share.wechat.WeChatApi;
import share.wechat.WxResultListener;
import app.core.base.thread.ThreadUtils;
import app.core.base.util.BundleBuilder;
import app.core.bridge.api.BridgeCallback;
import app.core.bridge.api.BridgeSource;
import app.core.bridge.api.SourceLifecycleCallback;
import app.core.module.bridge.BridgeError;
import app.core.module.bridge.handler.AbstractBridgeHandler;
import app.core.module.bridge.page.PageBridgeSource;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转微信小程序
 */
public class NavigateToMiniProgramHandler extends AbstractBridgeHandler<JSONObject> {

    /**
     * Registers a lifecycle callback on the source's UI controller that turns a return to the page
     * without any WeChat result into a user cancel for the given listener. Each call adds a new
     * callback, and nothing here unregisters it.
     */
    public final void listenForCancel(BridgeSource source, WxResultListener listener) {
        //监听页面生命周期变化
        SourceLifecycleCallback.Adapter lifecycleCallback = new SourceLifecycleCallback.Adapter() {
            @Override
            public void onEvent(BridgeSource lifecycleSource, Object event) {
                super.onEvent(lifecycleSource, event);
                if (!EVENT_RESUME.equals(event)) {//只在页面恢复时检查
                    return;
                }
                // For page sources, only act while the page name still equals this handler's name;
                // once GetLastRspDataHandler resets it to null, resumes are ignored.
                if (source instanceof PageBridgeSource
                        && !TextUtils.equals(((PageBridgeSource) source).pageConfig().getPageName(),
                        NavigateToMiniProgramHandler.this.getName())) {
                    return;
                }
                Logger.log("");
                if (listener == null) {
                    return;
                }
                // Checks after 1000 ms, so a WeChat result that lands in the extras within that
                // time suppresses the synthetic cancel.
                ThreadUtils.runDelayed(1000L, () -> {
                    WxResultListener resultListener = WeChatApi.getInstance().getResultListener();
                    // The equality check limits the cancel to the listener from this launch, not
                    // one registered by a later launch.
                    if (WeChatApi.getInstance().getExtras() == null
                            && resultListener != null
                            && Objects.equals(listener, resultListener)) {
                        //未收到微信返回结果，视为用户取消
                        Bundle extras = new Bundle();
                        extras.putInt("wx_result_code", BaseResp.ErrCode.ERR_USER_CANCEL);
                        resultListener.onResult(extras);
                        //重置微信返回监听器
                        WeChatApi.getInstance().releaseListener();
                    }
                });
            }
        };
        source.uiController().registerSourceLifecycleCallback(lifecycleCallback);
    }

    @Override
    public void invoke(BridgeSource source, JSONObject params, BridgeCallback callback) {
        // A missing data object leaves the id null, so the empty check below fails the call; type
        // then defaults to 0.
        JSONObject dataParams = params.optJSONObject("data");
        String ghId = dataParams == null ? null : dataParams.optString("");
        String path = dataParams == null ? null : dataParams.optString("path");
        int type = dataParams == null ? 0 : dataParams.optInt("type");

        if (TextUtils.isEmpty(ghId)) {
            callback.onFail(BridgeError.NON_EMPTY_PARAMETER.getErrCode(), "");
            return;
        }

        // Fails before anything is launched or any page state is changed.
        if (!WeChatApi.getInstance().isWxInstalled()) {
            callback.onFail(BridgeError.INNER_ERROR.getErrCode(), "");
            return;
        }

        Bundle bundle = new BundleBuilder()
                .putString("wx_mini_program_gh_id", ghId)
                .putString("wx_mini_program_page_path", path)
                .putInt("wx_mini_program_type", type)
                .build();

        // Only when this flag is true does the call wait for WeChat's result; otherwise success is
        // reported right after launching, with no outcome data.
        if (params.optBoolean("")) {
            if (source instanceof PageBridgeSource) {
                ((PageBridgeSource) source).pageConfig().setPageName(getName());
            }
            WxResultListener listener = new WxResultListener() {
                @Override
                public void onResult(Bundle extras) {
                    // A missing result code is treated as a user cancel.
                    int errCode = extras.getInt("wx_result_code", BaseResp.ErrCode.ERR_USER_CANCEL);
                    if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        callback.onFail(BridgeError.USER_CANCEL.getErrCode(), "");
                    } else {
                        String errMsg = extras.getString("wx_result_msg");
                        String extData = extras.getString("");
                        JSONObject data = new JSONObject();
                        try {
                            data.put("errCode", errCode)
                                    .put("errMsg", errMsg)
                                    .put("", extData);
                            // The object also gets its own JSON text under data, taken before this
                            // put, so callers see the fields both directly and as a string.
                            data.put("data", data.toString());
                            callback.onSuccess(data);
                        } catch (JSONException e) {
                            callback.onFail(BridgeError.INNER_ERROR.getErrCode(), e.getMessage());
                        }
                    }
                }
            };
            // The cancel watcher is registered before the launch, so it is in place when the page
            // resumes.
            listenForCancel(source, listener);
            WeChatApi.getInstance().launchMiniProgramWithListener(bundle, listener);
        } else {
            WeChatApi.getInstance().launchMiniProgram(bundle);
            callback.onSuccess();
        }
    }

    @Override
    public String getName() {
        return "navigateToMiniProgram";
    }
}

/*
 * Shares content to WeChat through its open SDK for one configured channel: chat session, timeline
 * or favorites. onCreate must run first, because it reads the WxConfig, stores the channel, and
 * creates and registers the IWXAPI that shareTo sends through. share checks that WeChat is
 * installed and that the content type suits the channel, stores the caller's listener, then wraps
 * the content and sends a SendMessageToWX request. The SDK's reply reaches mEventHandler, which
 * passes send-message responses to onShareCallback, and onShareCallback maps the result code onto
 * the listener stored by the latest share call.
 */
package com.zendemex.library.share.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import lib.social.share.ChannelConfig;
import lib.social.share.ShareChannel;
import lib.social.share.ShareException;
import lib.social.share.ShareListener;
import lib.social.share.media.ShareContent;
import lib.social.share.error.ShareCallbacks;
import lib.social.share.error.ShareErrorCode;
import lib.social.share.handler.ShareHandler;
import app.util.CommonUtils;
import com.zendemex.library.share.wx.WechatShareContent;

public class DGWXHandler extends ShareHandler {

    /**
     * Set in onCreate by casting the base config, so passing any other config subtype makes that
     * cast throw ClassCastException.
     */
    private ChannelConfig.WxConfig config;

    /**
     * Null until onCreate runs, and shareTo and getWXApi rely on it being set.
     */
    private IWXAPI mWXApi;

    /**
     * The single channel this handler serves, taken from the config; every listener callback
     * reports it as the platform.
     */
    private ShareChannel mPlatform;

    /**
     * Holds the listener of the most recent share call that got past both checks; each such call
     * overwrites it, so replies are reported to whichever listener was stored last.
     */
    private ShareListener dgShareListener;

    /**
     * Returned by getWXEventHandler to whoever hands SDK callbacks back; requests from WeChat are
     * ignored and only responses of the send-message type are forwarded.
     */
    private IWXAPIEventHandler mEventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq baseReq) {

        }

        @Override
        public void onResp(BaseResp baseResp) {
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                // The type check above ensures the response is a SendMessageToWX.Resp before this
                // cast.
                onShareCallback((SendMessageToWX.Resp) baseResp);
            }
        }
    };


    /**
     * Builds the transaction id by appending the current time in milliseconds to the prefix, or
     * uses the time alone when the prefix is null; for example, prefix "img" at time 1000 gives
     * "img1000".
     */
    private String buildTransaction(final String prefix) {
        return (prefix == null) ?
                String.valueOf(System.currentTimeMillis()) : (prefix + System.currentTimeMillis());
    }

    private boolean shareTo(WechatShareContent wechatShareContent) {

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(wechatShareContent.getTransactionPrefix());
        req.message = wechatShareContent.getWXMediaMessage();

        // Maps the configured channel to an SDK scene; any channel other than the three listed
        // falls back to the chat session scene.
        switch (mPlatform) {
            case WX_SESSION:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case WX_TIME_LINE:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case WX_FAVORITE:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
        }

        // These null checks run after the scene is set but before sending; each failure posts
        // onError through ShareCallbacks and returns false without calling the SDK.
        final WXMediaMessage message = req.message;
        if (message == null) {
            ShareCallbacks.post(() -> getShareListener(dgShareListener)
                    .onError(mPlatform, new ShareException(ShareErrorCode.UnKnowCode, "message = null")));
            return false;
        }

        if (message.mediaObject == null) {
            ShareCallbacks.post(() -> getShareListener(dgShareListener)
                    .onError(mPlatform, new ShareException(ShareErrorCode.UnKnowCode, "mediaobject = null")));
            return false;
        }

        // A true result here is not the outcome of the share; the outcome reaches onShareCallback
        // later through mEventHandler.
        boolean result = mWXApi.sendReq(req);
        if (!result) {
            ShareCallbacks.post(() -> getShareListener(dgShareListener)
                    .onError(mPlatform, new ShareException(ShareErrorCode.UnKnowCode, "当前分享类型内容有误，缺少设置参数或内容不合规")));
        }

        return result;
    }

    public IWXAPI getWXApi() {
        return mWXApi;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return mEventHandler;
    }

    @Override
    public boolean isAbleToShare(ShareContent shareContent, ShareChannel targetPlatform) {
        // Mini-program content is allowed only in a chat session and file content is refused for
        // the timeline; every other case is decided by the base class.
        int type = shareContent.getType();
        if (type == ShareContent.TYPE_MINI_PROGRAM && targetPlatform != ShareChannel.WX_SESSION) {
            //类型 8 只能分享到会话
            return false;
        }
        if (type == ShareContent.TYPE_FILE && targetPlatform == ShareChannel.WX_TIME_LINE) {
            //类型 64 不能分享到朋友圈
            return false;
        }
        return super.isAbleToShare(shareContent, targetPlatform);
    }

    @Override
    public boolean isInstalled() {
        // Checks for the WeChat package by name; share stops early with NotInstall when it is
        // missing.
        return CommonUtils.isPackageInstalled("com.tencent.mm");
    }

    @Override
    public void onCreate(Context context, ChannelConfig.BaseConfig baseConfig) {
        super.onCreate(context, baseConfig);
        config = (ChannelConfig.WxConfig) baseConfig;
        mPlatform = config.getChannel();
        // The third argument comes from the share config's isCheckList flag, and the same appId is
        // then registered with the SDK.
        mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), config.appId, getShareConfig().isCheckList());
        mWXApi.registerApp(config.appId);
    }

    public void onShareCallback(SendMessageToWX.Resp resp) {
        // OK leads to onResult and user cancel to onCancel; every other code leads to onError with
        // ShareFailed, using errStr for sent-failed and common errors and fixed messages for
        // unsupported and banned. Unlike the checks in share and shareTo, these calls are made
        // directly rather than posted through ShareCallbacks.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                getShareListener(dgShareListener).onResult(mPlatform);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                getShareListener(dgShareListener).onCancel(mPlatform);
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_COMM:
                getShareListener(dgShareListener).onError(mPlatform, new ShareException(ShareErrorCode.ShareFailed, resp.errStr));
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                getShareListener(dgShareListener).onError(mPlatform, new ShareException(ShareErrorCode.ShareFailed, "版本不支持"));
                break;
            case BaseResp.ErrCode.ERR_BAN:
                getShareListener(dgShareListener).onError(mPlatform, new ShareException(ShareErrorCode.ShareFailed, "请检查你的签名以及该平台Appkey权限."));
                break;
            default:
                // Unknown codes keep both the number and errStr; for example, code -9 with errStr
                // "x" gives "code:-9msg:x".
                getShareListener(dgShareListener).onError(mPlatform, new ShareException(ShareErrorCode.ShareFailed, "code:" + resp.errCode + "msg:" + resp.errStr));
                break;
        }
    }

    @Override
    public boolean share(ShareContent shareContent, final ShareListener listener) {
        //检测未安装微信
        if (!isInstalled()) {
            // Early failures report to the listener passed in rather than dgShareListener, because
            // that field is only set after both checks pass.
            ShareCallbacks.post(() -> getShareListener(listener)
                    .onError(mPlatform, new ShareException(ShareErrorCode.NotInstall)));
            return false;
        }
        //检测未支持的类型
        if (!isAbleToShare(shareContent, mPlatform)) {
            ShareCallbacks.post(() -> getShareListener(listener)
                    .onError(mPlatform, new ShareException(ShareErrorCode.ShareDataTypeIllegal, "不支持的分享类型")));
            return false;
        }

        // Stored before sending so that onShareCallback, which runs later when the reply arrives,
        // can reach this caller's listener; shareTo's own error posts use it as well.
        this.dgShareListener = listener;
        return shareTo(new WechatShareContent(shareContent));
    }
}

/*
 * Lazily created singleton around the WeChat OpenSDK API that sends login, mini program,
 * subscribe-message and customer-service requests and collects their results. Each request method
 * except openCustomerService first clears data. onResp then builds a Bundle based on the response
 * type, stores it in data for getExtras, passes it once to any registered WxResultListener, and
 * drops the listener. The IWXAPI is built from the WX_SESSION channel's app id and the Context in
 * CommonUtils, so both must be set up before getInstance is first called.
 */
package share.wechat;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import lib.social.share.ChannelConfig;
import lib.social.share.ShareChannel;
import app.util.CommonUtils;


public class WeChatApi implements IWXAPIEventHandler {

    /**
     * This field initializer runs createApi while mWXApi is still null, so the API is created and
     * registered when the singleton is constructed.
     */
    public IWXAPI mWXApi = createApi();
    public WxResultListener listener;
    public Bundle data;

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call.
     */
    public static class SingletonHolder{
        public static WeChatApi instance = new WeChatApi();
    }

    public static WeChatApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 微信登录授权
     *
     * @param scope    应用授权作用域
     * @param state    第三方程序自定义简单数据
     * @param openId   openId
     * @param extData  第三方程序额外的数据
     * @return 是否调起授权api
     */
    public boolean sendAuthRequest(String scope, String state, String openId, String extData) {
        // 判断是否有结果
        if(data != null){
            data = null;
        }
        SendAuth.Req req = new SendAuth.Req();
        // An empty or null scope falls back to snsapi_userinfo.
        req.scope = TextUtils.isEmpty(scope) ? "snsapi_userinfo" : scope;
        req.state = state;
        req.openId = openId;
        req.extData = extData;
        // Returns whether the SDK accepted the request; the result arrives later through onResp.
        return mWXApi.sendReq(req);
    }

    /**
     * 获取请求结果
     *
     * @return 微信结果
     */
    public Bundle getExtras() {
        return data;
    }

    /**
     * Returns the same listener as getCurrentListener.
     */
    public WxResultListener getResultListener() {
        return getCurrentListener();
    }

    /**
     * 获取微信回调监听器
     *
     * @return WxResultListener
     */
    public WxResultListener getCurrentListener() {
        return listener;
    }

    public IWXAPI createApi(){
        // Creates and registers the API only once; later calls return the cached instance.
        if(mWXApi == null){
            String appId = ChannelConfig.getConfig(ShareChannel.WX_SESSION)
                    .getAppId();
            mWXApi = WXAPIFactory.createWXAPI(CommonUtils.getContext(), appId);
            mWXApi.registerApp(appId);
        }
        return mWXApi;
    }

    /**
     * 微信是否安装
     *
     * @return boolean 是否安装微信
     */
    public boolean isWxInstalled() {
        return createApi().isWXAppInstalled();
    }

    /**
     * 微信小程序的部分跳转
     *
     * @param bundle 传入小程序用到的数据
     */
    public void launchMiniProgram(Bundle bundle) {
        launchMiniProgramWithListener(bundle,null);
    }

    /**
     * 微信小程序的部分跳转
     *
     * @param bundle 传入小程序用到的数据
     * @param listener 微信回调监听器
     */
    public void launchMiniProgramWithListener(Bundle bundle,WxResultListener listener) {
        if(data!= null){
            data = null;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // Reads the target from fixed bundle keys; the type defaults to the release build when its
        // key is absent. A null bundle throws here.
        req.userName = bundle.getString("wx_mini_program_gh_id"); // 填小程序原始id
        req.path = bundle.getString("wx_mini_program_page_path");                  //拉起小程序页面的可带参路径
        req.miniprogramType = bundle.getInt("wx_mini_program_type", WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE);// 小程序版本类型
        // Always overwrites the listener, so launchMiniProgram, which passes null, removes any
        // listener set earlier.
        this.listener = listener;
        createApi().sendReq(req);
    }

    public boolean openCustomerService(String corpId, String url) {
        // Sends only when the installed WeChat reports an API level at or above the one for
        // customer service chat; otherwise nothing is sent and false is returned.
        if (mWXApi.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;
            req.url = url;
            mWXApi.sendReq(req);
            return true;
        } else {
            return false;
        }
    }

    public void releaseListener() {
        clearListener();
    }

    public void clearListener() {
        this.listener = null;
    }

    public void clearExtras() {
        this.data = null;
    }

    public void setResultListener(WxResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 微信请求的回调
     *
     * @param baseResp 微信返回数据
     */
    @Override
    public void onResp(BaseResp baseResp) {

        // Key names differ by response type. Mini program results use wx_-prefixed keys, while
        // subscribe and auth results use errCode and errMsg; for auth, the code is stored under
        // templateId and the state under scene.
        Bundle bundle = new Bundle();

        if (baseResp instanceof WXLaunchMiniProgram.Resp) {
            // 拉取小程序的回调
            String extMsg = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;
            bundle.putInt("wx_result_code", baseResp.errCode);
            bundle.putString("wx_result_msg", baseResp.errStr);
            bundle.putString("wx_ext_data", extMsg);
            data = bundle;
        } else if (baseResp instanceof SubscribeMessage.Resp) {
            // 订阅消息的回调
            SubscribeMessage.Resp resp = (SubscribeMessage.Resp) baseResp;
            bundle.putInt("errCode", resp.errCode);
            bundle.putString("errMsg", resp.errStr);
            bundle.putString("templateId", resp.templateID);
            bundle.putInt("scene", resp.scene);
            bundle.putString("action", resp.action);
            bundle.putString("reserved", resp.reserved);
            bundle.putString("openId", resp.openId);
            data = bundle;
        } else if (baseResp instanceof SendAuth.Resp) {
            // 微信登录授权回调
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            bundle.putInt("errCode", resp.errCode);
            bundle.putString("errMsg", resp.errStr);
            bundle.putString("templateId", resp.code);
            bundle.putString("scene", resp.state);
            bundle.putString("lang", resp.lang);
            bundle.putString("country", resp.country);
            data = bundle;
        } else {
            // Any other response type clears data, so no listener is called for it.
            data = null;
        }

        // 将结果回调给当前微信请求监听器
        if(listener != null && data != null){
            // The listener is called at most once per response and is then cleared, so each later
            // request needs a listener registered again.
            listener.onResult(data);
        }
        // 释放监听器
        listener = null;

    }

    /**
     * 请求用户订阅某些消息
     *
     * @param scene      使用场景
     * @param templateId 模版id
     * @param reserved   保留数据
     * @return 是否发送请求
     */
    public boolean requestSubscribeMessage(int scene, String templateId, String reserved) {

        if (data != null){
            data = null;
        }
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = scene;
        req.templateID = templateId;
        req.reserved = reserved;
        // Returns whether the SDK accepted the request; the user's choice is stored later by
        // onResp.
        return mWXApi.sendReq(req);
    }

}

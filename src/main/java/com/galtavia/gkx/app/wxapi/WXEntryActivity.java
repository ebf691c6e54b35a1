/*
 * Each non-null reply goes to WeChatApi before the base class handles it. A null reply skips
 * WeChatApi but still goes to the base class.
 */
package com.galtavia.gkx.app.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import share.wechat.BaseWxActivity;
import share.wechat.WeChatApi;

/**
 * WeChat's replies: shares go to the share handler, auth, subscribe and mini program replies to
 * WeChatApi.
 */
public class WXEntryActivity extends BaseWxActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp != null) {
            WeChatApi.getInstance().onResp(baseResp);
        }
        super.onResp(baseResp);
    }
}

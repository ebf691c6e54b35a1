/*
 * Receives WeChat's pay reply. The intent goes to WeChat's api, which calls onReq or onResp on
 * this activity, and both callbacks close it.
 */
package com.galtavia.gkx.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.wxpay.core.WxPayManager;
import share.wechat.WeChatApi;

/**
 * WeChat's pay replies, handed to WxPayManager.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the api can't handle the intent, no callback follows, so the activity finishes here.
        if (!WeChatApi.getInstance().createApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest reply.
        setIntent(intent);
        WeChatApi.getInstance().createApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The reply reaches WxPayManager and its listener before the activity closes.
        WxPayManager.onResp(baseResp);
        finish();
    }
}

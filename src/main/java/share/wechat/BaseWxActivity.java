/*
 * Activity base that receives WeChat SDK callbacks and passes them to the share library's WeChat
 * handler. On creation and on each new intent, it fetches the WX_SESSION handler from ShareManager
 * and initializes it with the application context and that channel's config. It then hands the
 * intent to the handler's WeChat API, which calls back onReq or onResp on this activity. Both
 * callbacks forward to the handler's event handler and then finish the activity.
 */
package share.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zendemex.library.share.wechat.DGWXHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import lib.social.share.ShareManager;
import lib.social.share.ChannelConfig;
import lib.social.share.ShareChannel;
import app.util.LogUtils;

/**
 * 基本的微信回调的Activity
 * 如果有其它回调, 可以依据该类来做回调处理
 */
public abstract class BaseWxActivity extends Activity implements IWXAPIEventHandler {

    public final String className = BaseWxActivity.class.getSimpleName();

    public DGWXHandler wxHandler = null;


    public void handleIntent(Intent intent) {
        // Requires wxHandler to be set; onCreate and onNewIntent call this only after checking
        // that it is not null.
        wxHandler.getWXApi().handleIntent(intent, this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            wxHandler = (DGWXHandler) ShareManager.getInstance().
                    getHandler(ShareChannel.WX_SESSION);
            if (wxHandler != null) {
                wxHandler.onCreate(getApplicationContext(), ChannelConfig.getConfig(ShareChannel.WX_SESSION));
                handleIntent(getIntent());
            }
        } catch (Exception e) {
            LogUtils.logDebug(e);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see it instead of the intent that
        // started the activity.
        setIntent(intent);
        try {
            wxHandler = (DGWXHandler) ShareManager.getInstance().getHandler(ShareChannel.WX_SESSION);
            if (wxHandler != null) {
                wxHandler.onCreate(getApplicationContext(), ChannelConfig.getConfig(ShareChannel.WX_SESSION));
                handleIntent(intent);
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

        try {
            if(wxHandler != null) {
                wxHandler.getWXEventHandler().onReq(baseReq);
            }
            // finish sits inside the try, so an exception from the event handler skips it and
            // leaves the activity open.
            finish();
        }  catch(Exception e) {
            LogUtils.logError(e);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {

        if (wxHandler != null && baseResp != null) {
            try {
                wxHandler.getWXEventHandler().onResp(baseResp);
            } catch (Exception exception) {
                LogUtils.logError(exception);
            }
        }
        // finish runs even when the handler or the response is missing, so the activity closes
        // after every response.
        finish();

    }
}

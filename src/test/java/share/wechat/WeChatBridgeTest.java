/*
 * Checks the web bridge calls that reach WeChat. A page from Harness invokes a named bridge call
 * with a JSON argument, and the test then inspects the request sent to WeChat or the queries
 * logged in Harness.QUERIES. WeChat's answer is played back by launching WXEntryActivity with a
 * reply intent. Delayed answers come back as an onCallback script evaluated in the page's WebView,
 * so each test idles the main looper before reading the last script, while immediate answers are
 * the return value of Harness.call. A return to the page without a reply is simulated by pausing
 * and resuming the activity, then letting a second pass.
 */
package share.wechat;

import static app.testing.Harness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtavia.gkx.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.testing.Harness;
import app.web.WebPageActivity;

@RunWith(RobolectricTestRunner.class)
public class WeChatBridgeTest {

    /**
     * navigateToMiniProgram payload with path pages/index and type 0. Tests look for its gh_abc
     * value in the logged queries.
     */
    static final String MINI = "{\"\":true,\"data\":{\"\":\"gh_abc\",\"path\":\"pages/index\",\"type\":0}}";

    /**
     * Replies reach the page only as evaluated JavaScript, so the newest script seen by the
     * WebView shadow is the bridge's latest callback.
     */
    static String last(WebPageActivity page) {
        return shadowOf(page.getWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void authIsAnsweredByWeChatsReply() throws Exception {
        Harness.installWeChat(0x27000000);
        WebPageActivity page = Harness.page();
        call(page, "weixinSDK", "{\"action\":\"auth\",\"data\":{\"state\":\"s1\"}}");
        // The auth request must ask for the snsapi_userinfo scope and carry the page's state
        // through unchanged.
        SendAuth.Req req = new SendAuth.Req(Harness.sentToWeChat());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("s1", req.state);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-1";
        resp.state = "s1";
        // Launching WXEntryActivity with the reply intent is how WeChat's answer arrives, and
        // idling then runs whatever it posts before the page's last script is read.
        Robolectric.buildActivity(WXEntryActivity.class, Harness.reply(resp, "WXEntryActivity")).setup();
        Harness.idle();
        assertTrue(last(page), last(page).startsWith("GKXBridge.onCallback(\"weixinSDK\",{\"code\":0"));
        // The auth code is expected under the templateId key of the callback.
        assertTrue(last(page), last(page).contains("\"templateId\":\"code-1\""));

        call(page, "weixinSDK", "{\"action\":\"auth\",\"data\":{\"state\":\"s2\"}}");
        // The second request is taken from Harness but not checked. The same resp is reused with
        // only errCode changed, and a denied auth must reach the page as code 10008.
        Harness.sentToWeChat();
        resp.errCode = SendAuth.Resp.ErrCode.ERR_AUTH_DENIED;
        Robolectric.buildActivity(WXEntryActivity.class, Harness.reply(resp, "WXEntryActivity")).setup();
        Harness.idle();
        assertTrue(last(page), last(page).contains("\"code\":10008"));
    }

    @Test
    public void miniProgramIsAnsweredByItsReplyThenGetLastRspDataReturnsIt() throws Exception {
        Harness.installWeChat(0x27000000);
        WebPageActivity page = Harness.page();
        call(page, "navigateToMiniProgram", MINI);
        // Launching the mini program is visible only through the logged queries, which must
        // mention its gh_abc value.
        assertTrue(Harness.QUERIES.toString(), Harness.QUERIES.toString().contains("gh_abc"));

        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "ext";
        Robolectric.buildActivity(WXEntryActivity.class, Harness.reply(resp, "WXEntryActivity")).setup();
        Harness.idle();
        assertTrue(last(page), last(page).startsWith("GKXBridge.onCallback(\"navigateToMiniProgram\",{\"code\":0"));

        // The first read of getLastRspData must name navigateToMiniProgram and an errCode. The
        // second read returns code 10001 instead.
        String last = call(page, "getLastRspData", "{}");
        assertTrue(last, last.contains("\"apiName\":\"navigateToMiniProgram\"") && last.contains("errCode"));
        assertTrue(call(page, "getLastRspData", "{}").contains("\"code\":10001"));
    }

    @Test
    public void miniProgramIsCancelledWhenThePageReturnsWithoutAReply() throws Exception {
        Harness.installWeChat(0x27000000);
        ActivityController<WebPageActivity> controller = Robolectric.buildActivity(WebPageActivity.class).setup();
        // Replaces the static WeChatApi singleton after the activity is set up, so this test works
        // with a new instance.
        WeChatApi.SingletonHolder.instance = new WeChatApi();
        WebPageActivity page = controller.get();
        call(page, "navigateToMiniProgram", MINI);
        // Pausing and resuming the page with no reply in between, then letting a second of
        // main-looper time pass, must yield code 10006.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(last(page), last(page).contains("\"code\":10006"));
    }

    @Test
    public void customerServiceIsAskedOnlyWhenWeChatSupportsIt() throws Exception {
        // With the SDK's SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT value installed, the call answers code
        // 0 directly and the corp id appears in the logged queries. After reinstalling with
        // 671090489, the same call answers 10008.
        Harness.installWeChat(Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT);
        WebPageActivity page = Harness.page();
        assertTrue(call(page, "openWXCustomerService", "{\"corpId\":\"corp\",\"url\":\"http://127.0.0.1/kf\"}").contains("\"code\":0"));
        assertTrue(Harness.QUERIES.toString(), Harness.QUERIES.toString().contains("corp"));

        Harness.installWeChat(671090489);
        page = Harness.page();
        assertTrue(call(page, "openWXCustomerService", "{\"corpId\":\"corp\"}").contains("\"code\":10008"));
    }

    @Test
    public void subscribeMsgIsSentAndCancelledOnReturnWhileOtherActionsFail() throws Exception {
        Harness.installWeChat(0x27000000);
        ActivityController<WebPageActivity> controller = Robolectric.buildActivity(WebPageActivity.class).setup();
        WeChatApi.SingletonHolder.instance = new WeChatApi();
        WebPageActivity page = controller.get();
        // subscribeMsg with scene 3 and template tpl must show up in the logged queries. As with
        // the mini program, returning to the page without a reply gives 10006.
        call(page, "weixinSDK", "{\"action\":\"subscribeMsg\",\"data\":{\"scene\":3,\"templateId\":\"tpl\"}}");
        assertTrue(Harness.QUERIES.toString(), Harness.QUERIES.toString().contains("tpl"));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(last(page), last(page).contains("\"code\":10006"));

        // A share action through weixinSDK is answered directly with 10004.
        assertTrue(call(page, "weixinSDK", "{\"action\":\"share\"}").contains("\"code\":10004"));
    }

    @Test
    public void miniProgramNeedsAnIdAndWeChatAndAnswersAtOnceWithoutTheWaitFlag() throws Exception {
        // WeChat is not installed yet. A payload with no data fields answers 10002, and one with
        // the gh_abc entry answers 10001. After installWeChat, the same payload answers code 0
        // from the call itself.
        WebPageActivity page = Harness.page();
        assertTrue(call(page, "navigateToMiniProgram", "{\"data\":{}}").contains("\"code\":10002"));
        assertTrue(call(page, "navigateToMiniProgram", "{\"data\":{\"\":\"gh_abc\"}}").contains("\"code\":10001"));
        Harness.installWeChat(0x27000000);
        assertTrue(call(page, "navigateToMiniProgram", "{\"data\":{\"\":\"gh_abc\"}}").contains("\"code\":0"));
    }
}

/*
 * Tests the page's wxpay bridge api for app pay, H5 pay and other pay types. A WebView shadow
 * records the last WebView that loaded a url with headers, which lets the tests reach the separate
 * WebView that H5 pay uses. payAndReply sends an app pay request, parses the bundle WeChat
 * received, answers with a PayResp through WXPayEntryActivity and returns the script the page got.
 * Harness supplies the WeChat install, the page and the reply intents.
 */
package app.wxpay;

import static app.testing.Harness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtavia.gkx.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import app.testing.Harness;
import app.web.WebPageActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayBridgeTest.RecordingWebView.class)
public class PayBridgeTest {

    /** Keeps the last WebView that loaded a url with headers: the H5 pay's own. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it outlives shadow instances; every loadUrl with headers overwrites it and
         * nothing here clears it.
         */
        static WebView last;
        @RealObject WebView real;

        @Implementation
        @Override
        public void loadUrl(String url, Map<String, String> headers) {
            // Calls the shadow's own loadUrl so that getLastLoadedUrl and the headers are still
            // recorded.
            super.loadUrl(url, headers);
            last = real;
        }
    }

    /**
     * An app pay request whose prepayId and package the test checks after they pass into the SDK's
     * PayReq.
     */
    static final String APP_PAY = "{\"type\":\"apppay\",\"data\":{\"appId\":\"wx1\",\"partnerId\":\"p1\",\"prepayId\":\"pp1\","
            + "\"package\":\"Sign=WXPay\",\"nonceStr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}}";

    static String payAndReply(WebPageActivity page, int errCode) throws InterruptedException {
        call(page, "wxpay", APP_PAY);
        PayReq req = new PayReq();
        // Parses the bundle WeChat was sent into a PayReq, the same form WeChat reads it in.
        req.fromBundle(Harness.sentToWeChat());
        assertEquals("pp1", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The reply echoes the request's prepayId so that the page's answer can be checked for it.
        resp.prepayId = req.prepayId;
        // Building the entry activity with the reply intent is how WeChat's answer reaches the
        // app; idle then lets that answer reach the page's script.
        Robolectric.buildActivity(WXPayEntryActivity.class, Harness.reply(resp, "WXPayEntryActivity")).setup();
        Harness.idle();
        return shadowOf(page.getWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void appPayAnswersThePageWithWeChatsReply() throws Exception {
        // Installed before page(), so the WeChatApi that page() makes is created with the package
        // in place.
        Harness.installWeChat(0x27000000);
        WebPageActivity page = Harness.page();
        String paid = payAndReply(page, BaseResp.ErrCode.ERR_OK);
        // A successful reply gives code 0 and passes WeChat's errCode and prepayId on to the page.
        assertTrue(paid, paid.contains("\"code\":0") && paid.contains("\"errCode\":0") && paid.contains("\"prepayId\":\"pp1\""));
        // A cancelled payment gives code 10006.
        assertTrue(payAndReply(page, BaseResp.ErrCode.ERR_USER_CANCEL).contains("\"code\":10006"));
        String failed = payAndReply(page, BaseResp.ErrCode.ERR_COMM);
        // Other failures pass WeChat's errCode, here -1, on to the page.
        assertTrue(failed, failed.contains("\"errCode\":-1"));
    }

    @Test
    public void h5PayNeedsAUrlLoadsItWithTheRefererAndAnswersOnWeixin() {
        WebPageActivity page = Harness.page();
        // h5Data without a payUrl is refused with code 10002.
        String failed = call(page, "wxpay", "{\"h5Data\":{}}");
        assertTrue(failed.contains("\"code\":10002"));

        // The last evaluated script is unchanged, so starting H5 pay sends the page nothing yet;
        // its result comes only later.
        assertEquals(failed, call(page, "wxpay", "{\"h5Data\":{\"payUrl\":\"http://127.0.0.1/pay\",\"referer\":\"http://127.0.0.1/shop\"}}"));
        // The pay url loads in its own WebView, which is reached through the recording shadow.
        WebView pay = RecordingWebView.last;
        assertEquals("http://127.0.0.1/pay", shadowOf(pay).getLastLoadedUrl());
        assertEquals("http://127.0.0.1/shop", shadowOf(pay).getLastAdditionalHttpHeaders().get("referer"));

        shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, "weixin://wap/pay?prepayid=1");
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(Harness.app()).getNextStartedActivity().getDataString());
        Harness.idle();
        assertTrue(shadowOf(page.getWebView()).getLastEvaluatedJavascript().contains("\"code\":0"));
    }

    @Test
    public void h5PayFailureReloadsTheReturnedUrlOnThePage() {
        WebPageActivity page = Harness.page();
        call(page, "wxpay", "{\"h5Data\":{\"payUrl\":\"http://127.0.0.1/pay\"}}");
        WebView pay = RecordingWebView.last;
        WebViewClient client = shadowOf(pay).getWebViewClient();
        // A main-frame GET request for the error callback.
        WebResourceRequest request = new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("http://127.0.0.1/fail"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // A main-frame load error in the pay WebView sends the page WebView to the failed url,
        // with the page's own url as referer.
        client.onReceivedError(pay, request, (WebResourceError) null);
        Harness.idle();
        assertEquals("http://127.0.0.1/fail", shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:8080/index.html", shadowOf(page.getWebView()).getLastAdditionalHttpHeaders().get("referer"));
    }

    @Test
    public void otherPayTypesAreSentAndAnUnsentRequestIsAnswered() throws Exception {
        WebPageActivity page = Harness.page();
        // Without WeChat installed, the request cannot be sent and the page is answered with
        // errCode -1.
        assertTrue(call(page, "wxpay", "{\"type\":\"offlinepay\"}").contains("\"errCode\":-1"));

        Harness.installWeChat(0x27000000);
        page = Harness.page();
        // With WeChat installed, these types give no answer to check; their data appears instead
        // in the provider queries the SDK made.
        call(page, "wxpay", "{\"type\":\"qrcodepay\",\"data\":{\"codeContent\":\"qr-1\"}}");
        call(page, "wxpay", "{\"type\":\"nontaxpay\",\"data\":{\"url\":\"http://127.0.0.1/tax\"}}");
        call(page, "wxpay", "{\"type\":\"insurancepay\",\"data\":{\"url\":\"http://127.0.0.1/ins\"}}");
        call(page, "wxpay", "{\"type\":\"offlinepay\"}");
        String asked = Harness.QUERIES.toString();
        // The offline pay request is recognised by the text Offline in its recorded query.
        assertTrue(asked, asked.contains("qr-1") && asked.contains("tax") && asked.contains("ins") && asked.contains("Offline"));
    }
}

package app.share.bridge2;

import static app.testing.Harness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.testing.Harness;
import app.web.WebPageActivity;
import com.galtavia.gkx.app.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {

    @Test
    public void showToolbarMenuSharesThePageToWeChatSession() throws Exception {
        Harness.installWeChat(0x27000000);
        WebPageActivity page = Harness.page();
        System.out.println(call(page, "setShareData", "{\"title\":\"Page\",\"url\":\"http://127.0.0.1/p\"}"));
        call(page, "showToolbarMenu", "{}");
        Harness.tap("微信");
        Bundle sent = Harness.sentToWeChat();
        assertNotNull(sent);
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent);
        assertEquals("Page", req.message.title);
        assertEquals("http://127.0.0.1/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = req.transaction;
        android.content.Intent in = Harness.reply(resp, "WXEntryActivity");
        System.out.println("REPLY " + in + " " + (in == null ? null : in.getExtras()));
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, in).setup().get();
        System.out.println("HANDLER " + a.wxHandler + " " + a.isFinishing());
        Harness.idle();
        String js = org.robolectric.Shadows.shadowOf(page.getWebView()).getLastEvaluatedJavascript();
        System.out.println(js);
        assertTrue(js, js.contains("\"code\":0"));
    }
}

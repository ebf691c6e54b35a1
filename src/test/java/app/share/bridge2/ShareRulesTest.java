/*
 * Robolectric tests of the share rules. They check how targets, scenes and tags choose a channel,
 * and how bridge data becomes share content. They cover which content WeChat accepts and how
 * WeChat replies and toolbar items answer the page. They also cover how QQ shares and images given
 * by address travel. Checks read the request recorded as sent to WeChat, started intents, the
 * clipboard, toasts and the JavaScript evaluated into the page's WebView.
 */
package app.share.bridge2;

import static app.testing.Harness.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.zendemex.library.share.wechat.DGWXHandler;
import com.zendemex.library.share.wx.WechatShareContent;
import com.zendemex.module.share.bean.BridgeShareParam;
import com.zendemex.module.share.bean.BridgeShareWebParam;
import com.galtavia.gkx.app.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import app.share.panel.SharePanelHelper;
import app.testing.Harness;
import app.util.CommonUtils;
import app.web.WebPageActivity;
import lib.social.share.ShareChannel;
import lib.social.share.media.ShareContent;
import lib.social.share.media.ShareImage;
import lib.social.share.media.ShareMiniProgram;
import lib.social.share.media.ShareWebpage;

@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    @Test
    public void targetsScenesAndTagsMapToChannels() {
        // For wechat, scene 1 is the timeline, 2 is favorites, and an unlisted scene such as 7
        // gives the session. For qq, scene 1 is QZone.
        assertEquals(ShareChannel.WX_TIME_LINE, SharePanelHelper.platformFromTarget("wechat", 1));
        assertEquals(ShareChannel.WX_FAVORITE, SharePanelHelper.platformFromTarget("wechat", 2));
        assertEquals(ShareChannel.WX_SESSION, SharePanelHelper.platformFromTarget("wechat", 7));
        assertEquals(ShareChannel.QZONE, SharePanelHelper.platformFromTarget("qq", 1));
        assertEquals(ShareChannel.DT_SESSION, SharePanelHelper.platformFromTarget("dingtalk", 0));
        // An unknown target, scene name or tag gives null rather than a default channel. "qzone"
        // is not a scene name that shareWebpage accepts.
        assertNull(SharePanelHelper.platformFromTarget("weibo", 0));
        assertNull(new ShareWebpageHandler().platformFromScene("qzone"));
        assertEquals(ShareChannel.DT_SESSION, new ToolbarMenuHandler().platformFromTag("menu.share.dtsession"));
    }

    @Test
    public void shareMessagesFollowTheChannel() {
        Context context = Harness.app();
        BridgeShareWebParam.ShareEntity entity = new BridgeShareWebParam.ShareEntity();
        entity.url = "http://127.0.0.1/p";
        entity.xcxMsg = new BridgeShareWebParam.MinAppEntity();
        entity.xcxMsg.xcx_id = "gh_1";
        // A mini program entity becomes a mini program only for the session. On the timeline the
        // same entity becomes a webpage, and with no url nothing is built, so the result is null.
        assertTrue(SharePanelHelper.buildShareMessage(context, entity, null, ShareChannel.WX_SESSION) instanceof ShareMiniProgram);
        assertTrue(SharePanelHelper.buildShareMessage(context, entity, null, ShareChannel.WX_TIME_LINE) instanceof ShareWebpage);
        entity.url = null;
        assertNull(SharePanelHelper.buildShareMessage(context, entity, null, ShareChannel.WX_TIME_LINE));

        // Built from an empty Parcel, so every field starts at its default before imageData is
        // set.
        BridgeShareParam.ShareData data = new BridgeShareParam.ShareData(android.os.Parcel.obtain());
        data.imageData = "data:image/png;base64,iVBORw0KGgo=";
        ShareContent image = SharePanelHelper.createMediaFromData(context, "image", data);
        // The data URL's base64 payload becomes the image bytes, which the assertion expects to be
        // 8. An unknown type such as "sticker" gives null.
        assertEquals(8, ((ShareImage) image).toBytes().length);
        assertNull(SharePanelHelper.createMediaFromData(context, "sticker", data));
    }

    @Test
    public void weChatTakesMiniProgramsToSessionsOnlyAndFilesNotToTimeline() {
        DGWXHandler handler = new DGWXHandler();
        // Beyond the base rule, the WeChat handler keeps mini programs and files off the timeline,
        // while favorites accept files.
        assertFalse(handler.isAbleToShare(new ShareMiniProgram("u"), ShareChannel.WX_TIME_LINE));
        assertTrue(handler.isAbleToShare(new ShareMiniProgram("u"), ShareChannel.WX_SESSION));
        assertFalse(handler.isAbleToShare(new lib.social.share.media.ShareFile("/f"), ShareChannel.WX_TIME_LINE));
        assertTrue(handler.isAbleToShare(new lib.social.share.media.ShareFile("/f"), ShareChannel.WX_FAVORITE));
    }

    @Test
    public void weChatMessagesCarryTextAndThumbsUnder32Kb() {
        ShareContent text = new ShareContent(ShareContent.TYPE_TEXT);
        text.setText("hello");
        assertEquals("hello", ((WXTextObject) new WechatShareContent(text).getWXMediaMessage().mediaObject).text);

        // Random opaque pixels compress poorly, so the encoded 600 by 600 image is large. The
        // check shows the thumb still ends up non-empty and at most 32 KB.
        Bitmap noise = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 600 * 600; i++) noise.setPixel(i % 600, i / 600, (int) (Math.random() * 0xFFFFFF) | 0xFF000000);
        ShareWebpage page = new ShareWebpage("http://127.0.0.1/p");
        page.setThumb(new ShareImage(Harness.app(), CommonUtils.bitmapToBytes(noise)));
        WXMediaMessage message = new WechatShareContent(page).getWXMediaMessage();
        assertTrue(message.thumbData.length > 0 && message.thumbData.length <= 32 * 1024);
    }

    @Test
    public void weChatCancelsAndErrorsAnswerThePageAsFailures() throws Exception {
        Harness.installWeChat(0x27000000);
        WebPageActivity page = Harness.page();
        // A user cancel answers 10006 and a failed send answers 10001. Each round shares again, so
        // each reply carries a fresh transaction.
        int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_SENT_FAILED};
        String[] answers = {"\"code\":10006", "\"code\":10001"};
        for (int i = 0; i < codes.length; i++) {
            call(page, "shareWebpage", "{\"scene\":\"WXSession\",\"data\":{\"title\":\"t\"}}");
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.transaction = new SendMessageToWX.Req(Harness.sentToWeChat()).transaction;
            resp.errCode = codes[i];
            Robolectric.buildActivity(WXEntryActivity.class, Harness.reply(resp, "WXEntryActivity")).setup();
            Harness.idle();
            assertTrue(shadowOf(page.getWebView()).getLastEvaluatedJavascript().contains(answers[i]));
        }
    }

    @Test
    public void toolbarMenuCopiesRefreshesForwardsAndToastsAMissingApp() {
        WebPageActivity page = Harness.page();
        // The custom menu and copyUrl are set first; tapping the copy item then puts copyUrl on
        // the clipboard and shows a toast.
        call(page, "setToolbarMenu", "{\"customMenus\":[{\"tag\":\"my.tag\",\"title\":\"Mine\"}]}");
        call(page, "setShareData", "{\"copyUrl\":\"http://127.0.0.1/c\"}");
        call(page, "showToolbarMenu", "{}");
        Harness.tap("复制链接");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/c", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

        call(page, "showToolbarMenu", "{}");
        // A custom tag is forwarded to the page as an onToolbarMenu event carrying the tag.
        Harness.tap("Mine");
        assertEquals("GKXBridge.onEvent(\"onToolbarMenu\",{\"tag\":\"my.tag\"})", shadowOf(page.getWebView()).getLastEvaluatedJavascript());

        call(page, "showToolbarMenu", "{}");
        Harness.tap("刷新");
        // The looper is advanced 100 ms so that tasks posted with a delay up to then run before
        // the answer is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shadowOf(page.getWebView()).getLastEvaluatedJavascript().contains("\"code\":0"));

        call(page, "showToolbarMenu", "{}");
        // WeChat was never installed in this test, so its item shows the missing-app toast instead
        // of sending.
        Harness.tap("微信");
        assertEquals("APP未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqSharesGoToTheQqAppByIntent() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers the package the QQ handler checks for. The storage permissions are granted so
        // that shareToApp does not stop at a permission request.
        shadowOf(Harness.app().getPackageManager()).installPackage(qq);
        shadowOf(Harness.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebPageActivity page = Harness.page();
        String answer = call(page, "shareToApp", "{\"target\":\"qq\",\"scene\":0,\"type\":\"webpage\",\"data\":{\"title\":\"T\",\"webpageUrl\":\"http://127.0.0.1/w\"}}");
        Intent sent = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // A webpage share sends title, a space and the url as EXTRA_TEXT, and the call itself
        // returns code 0.
        assertEquals("T http://127.0.0.1/w", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(answer.contains("\"code\":0"));

        // Image data without a file is written to the share folder and sent as a content URI
        // stream.
        call(page, "shareToApp", "{\"target\":\"qq\",\"scene\":0,\"type\":\"image\",\"data\":{\"imageData\":\"data:image/png;base64,iVBORw0KGgo=\"}}");
        Uri stream = shadowOf(Harness.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
    }

    @Test
    public void shareToAppFetchesAnImageGivenByAddressForWeChat() throws Exception {
        Harness.installWeChat(0x27000000);
        WebPageActivity page = Harness.page();
        byte[] png = CommonUtils.bitmapToBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // MockWebServer serves the image, so ShareImage.fetch downloads real bytes; server.url
        // yields an http address, which makes the image remote.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
            call(page, "shareToApp", "{\"target\":\"wechat\",\"scene\":0,\"type\":\"image\",\"data\":{\"imageUrl\":\"" + server.url("/photo.png") + "\"}}");
            SendMessageToWX.Req req = new SendMessageToWX.Req(Harness.sentToWeChat());
            // The fetched bytes reach WeChat unchanged as the image data.
            assertArrayEquals(png, ((WXImageObject) req.message.mediaObject).imageData);

            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.transaction = req.transaction;
            Robolectric.buildActivity(WXEntryActivity.class, Harness.reply(resp, "WXEntryActivity")).setup();
            Harness.idle();
            assertTrue(shadowOf(page.getWebView()).getLastEvaluatedJavascript().contains("\"code\":0"));
        }
        // An empty base64 payload and text that is not base64 are both rejected at once with code
        // 10003.
        for (String bad : new String[]{"data:image/png;base64,", "not base64!"}) {
            assertTrue(call(page, "shareToApp", "{\"target\":\"wechat\",\"type\":\"image\",\"data\":{\"imageData\":\"" + bad + "\"}}").contains("\"code\":10003"));
        }
    }
}

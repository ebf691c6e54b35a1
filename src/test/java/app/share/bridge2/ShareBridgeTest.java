/*
 * Robolectric tests of the web page's share bridge methods, driven through Harness. Each test
 * builds a page and calls a named bridge method with a JSON argument. It then checks what was sent
 * to WeChat, what the page stored as extras, or the JavaScript evaluated back into its WebView.
 * WeChat's replies are delivered by launching WXEntryActivity with a response built on the
 * request's transaction.
 */
package app.share.bridge2;

import static app.testing.Harness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.galtavia.gkx.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zendemex.library.router.impl.service.DGServiceManager;
import com.zendemex.module.base.service.IDGConfigService;
import com.zendemex.module.share.bean.BridgeShareWebParam;
import com.zendemex.module.share.model.SharePanelModel;
import com.zendemex.module.share.model.item.BaseShareItem;
import com.zendemex.module.share.model.row.BaseShareRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.bridge.api.BridgeResponse;
import app.core.bridge.api.BridgeSource;
import app.testing.Harness;
import app.web.WebPageActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {

    /**
     * Tag names of a row in display order, so rows compare as plain lists.
     */
    static List<String> tags(BaseShareRow row) {
        List<String> tags = new ArrayList<>();
        for (BaseShareItem item : row.getAll()) tags.add(item.getTagName());
        return tags;
    }

    /**
     * Rebuilds the request from the bundle Harness recorded as sent to WeChat. sentToWeChat is
     * declared to throw InterruptedException, so this passes it on.
     */
    static SendMessageToWX.Req sent() throws InterruptedException {
        return new SendMessageToWX.Req(Harness.sentToWeChat());
    }

    @Test
    public void showToolbarMenuSharesTheStoredDataAndWeChatsReplyAnswersThePage() throws Exception {
        // WeChat must appear installed; otherwise tapping its item takes the missing-app path, as
        // ShareRulesTest shows, instead of sending.
        Harness.installWeChat(0x27000000);
        WebPageActivity page = Harness.page();
        // setShareData only stores the data, and showToolbarMenu shares it once an item is tapped.
        // The showToolbarMenu callback therefore stays pending until WeChat replies.
        call(page, "setShareData", "{\"title\":\"Page\",\"url\":\"http://127.0.0.1/p\"}");
        call(page, "showToolbarMenu", "{}");
        Harness.tap("微信");
        SendMessageToWX.Req req = sent();
        // The tapped item maps to the session scene, and the title and webpage url come straight
        // from the stored data.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Page", req.message.title);
        assertEquals("http://127.0.0.1/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The reply reuses the request's transaction so that it answers this particular share.
        resp.transaction = req.transaction;
        // Building WXEntryActivity with the reply intent delivers the response as WeChat's return
        // would, and idle runs the callbacks it posts.
        Robolectric.buildActivity(WXEntryActivity.class, Harness.reply(resp, "WXEntryActivity")).setup();
        Harness.idle();
        // Success answers with code 0, an empty msg and null data.
        assertEquals("GKXBridge.onCallback(\"showToolbarMenu\",{\"code\":0,\"msg\":\"\",\"data\":null})",
                shadowOf(page.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void setShareDataStoresTheEntityOnThePageOnly() {
        WebPageActivity page = Harness.page();
        call(page, "setShareData", "{\"title\":\"T\",\"copyUrl\":\"http://c\"}");
        assertEquals("http://c", page.getExtra("page_share_data", BridgeShareWebParam.ShareEntity.class).copyUrl);

        // This source is not a page even though its context is one. SetShareDataHandler answers
        // 10001 instead of storing the entity.
        BridgeSource notAPage = new BridgeSource() {
            public android.content.Context context() { return page; }
            public UiController uiController() { return null; }
            public EventController eventController() { return null; }
        };
        BridgeResponse response = new SetShareDataHandler().execute(notAPage, new BridgeShareWebParam.ShareEntity());
        assertEquals(10001, response.code);
    }

    @Test
    public void setToolbarMenuBuildsRowsFromDefaultConfigAndCustomMenus() {
        WebPageActivity page = Harness.page();
        // The share row lists the QQ default first, followed by the three WeChat items. The
        // refresh menu marked not visible is dropped. In the custom row the copy-url item comes
        // before the custom tag.
        call(page, "setToolbarMenu", "{\"defaultMenus\":[{\"tag\":\"menu.share.qq\"},{\"tag\":\"menu.refresh\",\"visiable\":false}],"
                + "\"customMenus\":[{\"tag\":\"my.tag\",\"title\":\"Mine\"}]}");
        SharePanelModel panel = page.getExtra("page_share_panel", SharePanelModel.class);
        assertEquals(List.of("menu.share.qq", "menu.share.wxsession", "menu.share.wxtimeline", "menu.share.wxfavorite"), tags(panel.getShareRow()));
        assertEquals(List.of("menu.copyurl", "my.tag"), tags(panel.getCustomRow()));

        // With moreMenus cleared in the config service, the custom row holds only the custom tag,
        // which shows the copy-url item came from that config.
        DGServiceManager.requiredGet(IDGConfigService.class).getBridgeShareConfigBean().moreMenus = null;
        call(page, "setToolbarMenu", "{\"customMenus\":[{\"tag\":\"my.tag\",\"title\":\"Mine\"}]}");
        assertEquals(List.of("my.tag"), tags(page.getExtra("page_share_panel", SharePanelModel.class).getCustomRow()));
    }

    @Test
    public void shareWebpageFillsDefaultsAndFailsAnUnknownScene() throws Exception {
        Harness.installWeChat(0x27000000);
        WebPageActivity page = Harness.page();
        // An empty data object still shares: title and description fall back to a default, and the
        // url falls back to the page's own pagePath.
        call(page, "shareWebpage", "{\"scene\":\"WXTimeline\",\"data\":{}}");
        SendMessageToWX.Req req = sent();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("GKX", req.message.title);
        assertEquals("GKX", req.message.description);
        assertEquals(page.pagePath(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // For an unknown scene the call itself returns code 10005.
        assertTrue(call(page, "shareWebpage", "{\"scene\":\"Weibo\",\"data\":{}}").contains("\"code\":10005"));
    }

    @Test
    public void shareToAppWaitsForThePermissionAnswerThenReportsQqMissing() {
        WebPageActivity page = Harness.page();
        // No shareToApp answer comes back yet, because the share waits for the storage permission
        // request.
        String before = call(page, "shareToApp", "{\"target\":\"qq\",\"scene\":0,\"type\":\"text\",\"data\":{\"text\":\"hi\"}}");
        assertTrue(before == null || !before.contains("shareToApp"));

        // The permission request opens as UtilsTransActivity, which the test builds and then
        // answers.
        Intent ask = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(UtilsTransActivity.class.getName(), ask.getComponent().getClassName());
        Activity asking = Robolectric.buildActivity(UtilsTransActivity.class, ask).setup().get();
        // The permissions are granted before the result arrives, so the request reads as granted;
        // 0 in the result array is PackageManager.PERMISSION_GRANTED.
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        Harness.idle();
        // With QQ absent, the page receives code 10007.
        assertTrue(shadowOf(page.getWebView()).getLastEvaluatedJavascript().contains("\"code\":10007"));
    }
}

/*
 * Provides test helpers that act as both the web page and WeChat. page clears FileProvider's
 * cached roots and renews the WeChatApi singleton before building a WebPageActivity, and call
 * invokes a bridge api and returns the script evaluated in answer. installWeChat registers a
 * WeChat package and a provider whose queries are recorded in QUERIES; reply and sentToWeChat
 * create and catch the intents exchanged with that package. item and tap find share panel entries
 * by their label. Most helpers drain the main looper so that posted work has run before a test
 * reads results.
 */
package app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.web.WebPageActivity;
import share.wechat.WeChatApi;

/**
 * Drives the app as a page and as WeChat do: calls through the page's JavaScript interface, a
 * com.tencent.mm package (signed as the SDK expects) with a content provider that records what the
 * SDK asks of it, and replies built by the SDK's own MMessageActV2.
 */
public final class Harness {

    /** Uris and selection args that the SDK queried WeChat's provider with. */
    public static final List<String> QUERIES = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task queued on the main looper that is due at the current fake time; delayed
     * tasks whose time has not come stay queued.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A page, with the process's WeChat api made for this test's application. */
    public static WebPageActivity page() {
        // Cleared first so that FileProvider reads its roots again under this test's data folder.
        forgetFileRoots();
        WeChatApi.SingletonHolder.instance = new WeChatApi();
        return Robolectric.buildActivity(WebPageActivity.class).setup().get();
    }

    /** Calls a bridge api as the page does and returns the script that answered it. */
    public static String call(WebPageActivity page, String api, String params) {
        // invoke is called directly on a JsBridge of this page, as a script call would reach it.
        // idle then lets any posted answer run before the last evaluated script is read.
        page.new JsBridge().invoke(api, params, api);
        idle();
        // Returns only the latest script: if an api answers twice, the earlier answer is lost, and
        // if it does not answer, an older script comes back.
        return shadowOf(page.getWebView()).getLastEvaluatedJavascript();
    }

    public static void installWeChat(int supportedApi) throws Exception {
        // Drops queries recorded by any earlier install.
        QUERIES.clear();
        // Reads the signature the SDK checks WeChat against from its private field, so the
        // installed package carries a matching signature.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) field.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        // supportedApi is stored under the OPEN_SDK_VERSION meta-data key of the installed
        // package.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", supportedApi);
        shadowOf(app().getPackageManager()).installPackage(info);
        // Both authorities are served by the same provider class, and query tells them apart by
        // path.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.plugin.provider");
        // Made again after the package and providers exist, so the api is created alongside them.
        WeChatApi.SingletonHolder.instance = new WeChatApi();
    }

    /** The intent WeChat sends back with this reply to the given entry activity of the app. */
    public static Intent reply(BaseResp resp, String entryClass) {
        Bundle bundle = new Bundle();
        // The reply's fields go into a bundle that MMessageActV2 addresses to the app's wxapi
        // entry class, for example <package>.wxapi.WXPayEntryActivity.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = app().getPackageName() + ".wxapi." + entryClass;
        args.bundle = bundle;
        // The wrapping context reports WeChat's package name, so the message is sent as if from
        // WeChat.
        MMessageActV2.send(new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Reads back the intent the send started and adds the token extra before a test hands the
        // intent to the entry activity.
        return shadowOf(app()).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    /** The request the app sent to WeChat's entry activity, as its bundle, awaiting images being fetched. */
    public static Bundle sentToWeChat() throws InterruptedException {
        // Polls up to 250 rounds, sleeping 20 ms and draining the main looper between them, about
        // 5 s in all. This leaves time for the image fetching that must finish before the request
        // leaves.
        for (int i = 0; i < 250; i++, Thread.sleep(20), idle()) {
            Intent intent;
            // Drains every started intent each round and discards those not aimed at
            // com.tencent.mm, so other starts cannot hide the request.
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && "com.tencent.mm".equals(intent.getComponent().getPackageName())) {
                    return intent.getExtras();
                }
            }
        }
        // null when nothing reached WeChat within the rounds.
        return null;
    }

    /** FileProvider keeps the roots it read, under an earlier test's data folder, in a static map. */
    public static void forgetFileRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Failing to reach the private sCache field fails the test instead of leaving stale
            // roots in place.
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the view depth-first and collects every TextView, including the view itself, in child
     * order.
     */
    static List<TextView> texts(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The item of a shown share panel with the given text. */
    public static View item(Dialog dialog, String text) {
        // Idles first so that a panel laid out by posted tasks has its items.
        idle();
        for (TextView view : texts(dialog.getWindow().getDecorView())) {
            // The first label matching exactly wins, and its parent view is returned as the
            // clickable item.
            if (text.contentEquals(view.getText())) return (View) view.getParent();
        }
        throw new AssertionError("no item " + text);
    }

    /** Taps the item of the latest share panel. */
    public static void tap(String text) {
        // Acts on the most recently shown dialog, even if earlier panels are still open.
        item(ShadowDialog.getLatestDialog(), text).performClick();
        idle();
    }

    /**
     * Serves WeChat's providers: it answers one sharedpref key and records every other query.
     */
    public static class WeChatProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets an empty cursor with these columns, except the pay entry lookup,
            // which gets one row.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "key", "type", "value"});
            if (uri.getPath().contains("sharedpref")) {
                // WeChat tells the SDK which of its activities takes pay requests
                if (args != null && "_wxapp_pay_entry_classname_".equals(args[0])) cursor.addRow(new Object[]{1, "_wxapp_pay_entry_classname_", 3, "com.tencent.mm.plugin.base.stub.WXPayEntryActivity"});
            } else {
                // Each record is the uri followed by its selection args joined with commas; for
                // example, a query with args a and b is kept as "<uri> a,b".
                QUERIES.add(uri + " " + (args == null ? "" : String.join(",", args)));
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

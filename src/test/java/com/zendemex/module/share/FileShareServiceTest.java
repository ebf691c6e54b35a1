/*
 * Exercises the share service fetched from DGServiceManager under Robolectric. Each test writes a
 * small file, opens the share panel on a fresh activity, taps one labelled item through Harness
 * and checks the effect. The effects checked are a MediaStore Downloads write through the fake
 * provider below, a WeChat file message, view and send intents routed through the app's
 * FileProvider, and toasts for a missing file or a failed share. MediaStoreProvider keeps what it
 * saw in static fields, so its checks only mean something after the save item has run in the same
 * test.
 */
package com.zendemex.module.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.zendemex.library.router.impl.service.DGServiceManager;
import com.zendemex.module.base.service.IDGShareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import app.testing.Harness;

@RunWith(RobolectricTestRunner.class)
public class FileShareServiceTest {

    /** MediaStore's Downloads, as far as the save step uses it: insert, write, update. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * These fields are static so the test can read them without a handle on the provider
         * instance Robolectric creates. insert replaces inserted and update merges into it, so an
         * update that comes before any insert throws on the null map.
         */
        static ContentValues inserted;
        static File written;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = new ContentValues(values);
            // Returns the row URI with id 1. openFile and update ignore which URI they are given.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every open, whatever the URI, writes to the same file in the cache directory, and
            // the caller's mode string is converted into ParcelFileDescriptor flags.
            written = new File(getContext().getCacheDir(), "download-1");
            return ParcelFileDescriptor.open(written, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // The save step's closing update is merged over the inserted values, which is how the
            // test sees is_pending after it was cleared.
            inserted.putAll(values);
            return 1;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
    }

    /**
     * Clears the roots Harness has cached, then writes the six bytes of "report" into the app's
     * files directory under the given name.
     */
    static File file(String name) throws Exception {
        Harness.forgetFileRoots();
        File file = new File(Harness.app().getFilesDir(), name);
        Files.write(file.toPath(), "report".getBytes());
        return file;
    }

    /**
     * Builds a new resumed AppCompatActivity on each call, so every share opens its panel on a
     * fresh host. The service receives the path and the display name separately.
     */
    static Activity share(File file) {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DGServiceManager.requiredGet(IDGShareService.class).shareFile(activity, file.getPath(), file.getName());
        return activity;
    }

    @Test
    public void saveWritesTheFileToDownloadsUnderItsName() throws Exception {
        // Registering the fake under the MediaStore authority sends the save step's resolver calls
        // to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File file = file("report.pdf");
        share(file);
        Harness.tap("保存");
        assertEquals("report.pdf", MediaStoreProvider.inserted.getAsString(MediaStore.Downloads.DISPLAY_NAME));
        // is_pending must end up false, so the entry is not left pending. The byte comparison then
        // checks that the full content was copied.
        assertEquals(Boolean.FALSE, MediaStoreProvider.inserted.getAsBoolean("is_pending"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(MediaStoreProvider.written.toPath()));
    }

    @Test
    public void weChatSessionSendsAFileMessage() throws Exception {
        // The request WeChat would receive is rebuilt from the Bundle that Harness.sentToWeChat
        // returns.
        Harness.installWeChat(0x27000000);
        File file = file("notes.txt");
        share(file);
        Harness.tap("微信");
        SendMessageToWX.Req req = new SendMessageToWX.Req(Harness.sentToWeChat());
        // The message points WeChat at the original path rather than at a copy, and uses the file
        // name as its title.
        assertEquals(file.getPath(), ((WXFileObject) req.message.mediaObject).filePath);
        assertEquals("notes.txt", req.message.title);
    }

    @Test
    public void aMissingFileToastsAndShowsNoPanel() {
        // A path that does not exist must stop the share before any dialog appears, with at least
        // one toast shown instead.
        share(new File("/nowhere/x.pdf"));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void openAndForwardUseTheFileProviderAndAFailedShareToasts() throws Exception {
        File file = file("a.txt");
        Activity activity = share(file);
        Harness.tap("用其他应用打开");
        // The view intent arrives wrapped in a chooser, so the real intent is the EXTRA_INTENT of
        // the started one. Its content URI, under the provider authority and the files segment,
        // shows the file is exposed through the FileProvider rather than as a raw path.
        Intent open = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.galtavia.gkx.app.provider/files/a.txt", open.getDataString());

        share(file);
        Harness.tap("转发");
        // The forward chooser is started from the application context, not from the activity, so
        // it is read from the application's shadow. The file travels as EXTRA_STREAM.
        Intent send = shadowOf(Harness.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.galtavia.gkx.app.provider/files/a.txt", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // WeChat is never installed in this test, so tapping its item must fail and add exactly
        // one toast.
        int toasts = ShadowToast.shownToastCount();
        share(file);
        Harness.tap("微信");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutConfiguredMenusThePanelFallsBackToWeChatItems() throws Exception {
        // Clearing moreMenus in the shared config bean forces the panel onto its built-in items.
        // The test passes only if Harness.item accepts both WeChat labels in the latest dialog.
        DGServiceManager.requiredGet(com.zendemex.module.base.service.IDGConfigService.class).getBridgeShareConfigBean().moreMenus = null;
        share(file("b.txt"));
        Harness.item(ShadowDialog.getLatestDialog(), "微信");
        Harness.item(ShadowDialog.getLatestDialog(), "微信收藏");
    }
}

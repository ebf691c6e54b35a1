/*
 * Tests AppVersionChecker against a MockWebServer, and tests its store offer. check queues one
 * JSON answer carrying a versionCode, starts a check against the server, waits for the request and
 * polls the main looper until the callback reports or time runs out. A newer code is reported and
 * an equal one is not. The second test sets the ROM name and expects the dialog's positive button
 * to open a market link in that ROM's store.
 */
package app.update.rom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendemex.module.upgrade.bean.AppVersionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AppVersionCheckerTest {

    /** Asks the server once and takes its answer on the main thread, waiting up to 3 s for a report. */
    static List<AppVersionBean> check(MockWebServer server, int versionCode) throws Exception {
        // The body has errcode 0 and a data object holding only versionCode.
        server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"data\":{\"versionCode\":" + versionCode + "}}"));
        List<AppVersionBean> reported = new ArrayList<>();
        AppVersionChecker.check(server.url("/app/version").toString(), reported::add);
        // Blocks up to 5 s until the checker has sent its request, so the polling below waits only
        // for the answer to be handed back.
        server.takeRequest(5, TimeUnit.SECONDS);
        // Stops at the first report. 150 rounds of 20 ms make the 3 s, and a list still empty
        // after them means nothing was reported.
        for (int i = 0; i < 150 && reported.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reported;
    }

    @Test
    public void reportsANewerVersionAndNotAnEqualOne() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.start();
            // the manifest's versionCode is 100
            assertEquals(101, check(server, 101).get(0).versionCode);
            assertEquals(0, check(server, 100).size());
        }
    }

    @Test
    public void aNewerVersionOffersTheRomsStore() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Setting romName directly means the store is chosen from this name instead of from the
        // Build fields.
        RomUtils.romName = "VIVO";
        AppVersionChecker.offerStore(activity, new AppVersionBean());
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bbk.appstore", store.getPackage());
        // The market link names the app's own package id.
        assertEquals("market://details?id=com.galtavia.gkx.app", store.getDataString());
    }
}

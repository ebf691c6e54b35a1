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

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AppVersionCheckerTest {

    /** Asks the server once and waits for the answer on the main thread. */
    static List<AppVersionBean> check(MockWebServer server, int versionCode) throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"data\":{\"versionCode\":" + versionCode + "}}"));
        List<AppVersionBean> reported = new ArrayList<>();
        int asked = server.getRequestCount();
        AppVersionChecker.check(server.url("/app/version").toString(), reported::add);
        for (int i = 0; i < 100 && server.getRequestCount() == asked; i++) Thread.sleep(20);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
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
}

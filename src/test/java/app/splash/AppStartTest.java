/*
 * Tests app start-up: that services, bridge apis and network interceptors are registered, and that
 * the splash screen leads on to the web page. launch writes a test config's dates and countdown
 * into the launcher config bean from the config service, starts SplashActivity and drains the main
 * looper. When no activity was started at once, it expects a countdown view and advances fake time
 * by the countdown before reading the next started activity. config builds configs whose dates are
 * relative to the current clock.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zendemex.library.router.impl.service.DGServiceManager;
import com.zendemex.module.base.service.IDGConfigService;
import com.zendemex.module.base.service.IDGMediaService;
import com.zendemex.module.base.service.IDGShareService;
import com.zendemex.module.bridge.service.INetworkService;
import com.zendemex.module.bridge.service.ISystemService;
import com.zendemex.module.model.config.LauncherConfigBean;
import com.zendemex.module.network.DGOkHttpManager;
import com.zendemex.module.network.interceptor.CommonHeaderInterceptor;
import com.zendemex.module.network.interceptor.CookieSaveInterceptor;
import com.zendemex.module.network.interceptor.TimestampInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.core.module.bridge.handler.BridgeModule;
import app.web.WebPageActivity;
import okhttp3.Interceptor;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Writes the test's values into the bean the config service hands out rather than replacing
     * it, so the splash reads them when it starts.
     */
    static Intent launch(LauncherConfigBean config) {
        LauncherConfigBean bean = DGServiceManager.requiredGet(IDGConfigService.class).getLauncherConfigBean();
        bean.startDate = config.startDate;
        bean.endDate = config.endDate;
        bean.countdown = config.countdown;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs posted tasks so that any immediate navigation has happened before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // No started activity means the splash is showing a launcher screen. The test then
        // requires a countdown view and advances the looper's clock by countdown seconds (2
        // seconds for config(-60_000, 60_000, 2)), after which the next activity is read.
        if (next == null) {
            assertNotNull(splash.getCountdownView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(config.countdown));
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /**
     * fromNow and toNow are millisecond offsets from now. For example, config(-60_000, 60_000, 2)
     * gives a window from one minute ago to one minute ahead with a two second countdown.
     */
    static LauncherConfigBean config(long fromNow, long toNow, int countdown) {
        LauncherConfigBean bean = new LauncherConfigBean();
        bean.startDate = System.currentTimeMillis() + fromNow;
        bean.endDate = System.currentTimeMillis() + toNow;
        bean.countdown = countdown;
        return bean;
    }

    @Test
    public void startRegistersServicesModulesAndApisThenOpensTheWebPage() {
        // Each assertion's message is the service or api name, so a failure tells which
        // registration was not found.
        for (Class<?> service : new Class<?>[]{IDGConfigService.class, IDGMediaService.class, IDGShareService.class,
                INetworkService.class, ISystemService.class}) {
            assertNotNull(service.getName(), DGServiceManager.get(service));
        }
        for (String api : new String[]{"setShareData", "setToolbarMenu", "showToolbarMenu", "shareWebpage", "shareToApp",
                "navigateToMiniProgram", "getLastRspData", "openWXCustomerService", "weixinSDK", "onToolbarMenu", "wxpay"}) {
            assertNotNull(api, BridgeModule.findApi(api));
        }
        java.util.List<Interceptor> interceptors = DGOkHttpManager.INSTANCE.getInterceptorList(DGOkHttpManager.Type.ALL);
        // The interceptors are checked by position, so adding one to the ALL list or reordering it
        // breaks these assertions.
        assertEquals(3, interceptors.size());
        assertTrue(interceptors.get(0) instanceof CommonHeaderInterceptor);
        assertTrue(interceptors.get(1) instanceof CookieSaveInterceptor);
        assertTrue(interceptors.get(2) instanceof TimestampInterceptor);

        // With a config whose fields are left unset, the splash is expected to start
        // WebPageActivity.
        Intent next = launch(new LauncherConfigBean());
        assertEquals(WebPageActivity.class.getName(), next.getComponent().getClassName());
        // The page is built from the very intent the splash started, so pagePath reflects what
        // that intent carried.
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, next).setup().get();
        assertEquals("http://127.0.0.1:8080/index.html", page.pagePath());
    }

    @Test
    public void launcherScreenShowsForItsCountdownOnlyInsideItsDates() {
        SplashViewModel model = new SplashViewModel();
        LauncherConfigBean bean = DGServiceManager.requiredGet(IDGConfigService.class).getLauncherConfigBean();
        // The window opens one minute from now and has not begun yet, so loadLauncherConfig is
        // expected to leave the live data empty.
        bean.startDate = System.currentTimeMillis() + 60_000;
        bean.endDate = bean.startDate + 60_000;
        bean.countdown = 3;
        model.loadLauncherConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(model.getLauncherConfigLiveData().getValue());

        // A window spanning now shows the launcher screen for two seconds, after which the web
        // page follows.
        Intent next = launch(config(-60_000, 60_000, 2));
        assertEquals(WebPageActivity.class.getName(), next.getComponent().getClassName());
    }
}

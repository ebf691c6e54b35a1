/*
 * Sets up the process in two phases. attachBaseContext registers a listener that configures the
 * router once the framework facade reports attachment. onCreate initialises the facade, the
 * service hub and the global HTTP interceptors unless InitGuard says to skip. Starting the facade
 * is gated separately by StartupCondition, so it can run even when initialisation was skipped.
 */
package com.galtavia.gkx.app;

import android.app.Application;
import android.content.Context;

import com.zendemex.library.base.FrameworkFacade;
import com.zendemex.library.router.DGComponent;
import com.zendemex.library.router.DGRouterConfig;
import com.zendemex.module.network.DGOkHttpManager;
import com.zendemex.module.network.interceptor.CommonHeaderInterceptor;
import com.zendemex.module.network.interceptor.CookieSaveInterceptor;
import com.zendemex.module.network.interceptor.TimestampInterceptor;

import app.common.tools.util.AppConfig;
import app.common.tools.util.InitGuard;
import app.module.base.config.FrameworkConfig;
import app.module.base.service.ServiceConfig;
import app.module.base.service.ServiceHub;
import app.vendor.sdk.core.env.StartupCondition;

public class GKXAppApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Router setup waits for the facade's attach callback instead of running directly in
        // attachBaseContext.
        FrameworkFacade.instance.addAttachListener(context -> {
            initRouter(context);
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!InitGuard.shouldSkipInit()) {
            FrameworkFacade.instance.init(this, new FrameworkConfig.Builder()
                .build());
            ServiceHub.instance.init(this, new ServiceConfig.Builder
                (this).build());
            // Once a process: every client carries the common headers, cookies and JWT retry.
            if (DGOkHttpManager.INSTANCE.getInterceptorList(DGOkHttpManager.Type.ALL).isEmpty()) {
                // The check covers the ALL list. If any interceptor was registered earlier, none
                // of these three are added.
                DGOkHttpManager.INSTANCE.addGlobalInterceptor(new CommonHeaderInterceptor(),
                    new CookieSaveInterceptor(), new TimestampInterceptor());
            }
        }
        if (StartupCondition.isMet()) {
            FrameworkFacade.instance.start();
        }
    }

    private void initRouter(Context context) {

        // The config is built from this application instance. The default scheme is read from the
        // FWZ_APP_SCHEME config value at the time the callback fires.
        DGComponent.init(false,
            DGRouterConfig.with(this)
                // 是否优化初始化
                .optimizeInit(true)
                // 是否自动注册Module
                .autoRegisterModule(true)
                // 通知模块变化延迟时间
                .notifyModuleChangedDelayTime(3000)
                .defaultScheme(AppConfig.getValue("FWZ_APP_SCHEME"))
                .build());
    }


}

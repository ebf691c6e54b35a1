/*
 * Does nothing unless autoRegisterModule was set on the config. Otherwise every ModuleServiceImpl
 * listed under MODULE_SERVICE gets onCreate with the application, and only then does any
 * BaseModuleProvider listed under MODULE_APP get onMainProcessCreate. No run is recorded, so each
 * call creates and starts new instances again.
 */
package com.zendemex.library.router;

import android.app.Application;

import com.zendemex.library.router.impl.service.ModuleServiceImpl;
import com.zendemex.module.base.BaseModuleProvider;

import app.common.tools.util.AppConfig;

/**
 * Creates the modules named in the manifest's meta-data: their services, then their application
 * classes.
 */
public final class DGComponent {

    public static final String MODULE_SERVICE = "dg.module.service";
    public static final String MODULE_APP = "dg.module.app";

    public static synchronized void init(boolean debug, DGRouterConfig routerConfig) {
        if (!routerConfig.autoRegisterModule) {
            return;
        }
        Application app = routerConfig.application;
        for (ModuleServiceImpl module : AppConfig.newInstances(MODULE_SERVICE, ModuleServiceImpl.class)) {
            module.onCreate(app);
        }
        for (BaseModuleProvider provider : AppConfig.newInstances(MODULE_APP, BaseModuleProvider.class)) {
            provider.onMainProcessCreate(app);
        }
    }
}

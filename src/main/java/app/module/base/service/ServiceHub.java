/*
 * Registers factories for the config and media services with the service manager. Both are built
 * from the Application, and the config one also gets the settings asset named in ServiceConfig.
 * Then every service class marked for auto-init is requested, so it is created during init.
 */
package app.module.base.service;

import android.app.Application;

import com.zendemex.library.router.impl.service.DGServiceManager;
import com.zendemex.library.router.support.SingletonCallable;
import com.zendemex.module.base.service.IDGConfigService;
import com.zendemex.module.base.service.IDGMediaService;
import com.zendemex.module.base.service.impl.DGConfigServiceImpl;
import com.zendemex.module.base.service.impl.DGMediaServiceImpl;

/**
 * Registers the base services (config, media), then creates every service marked for auto-init.
 */
public final class ServiceHub {

    public static final ServiceHub instance = new ServiceHub();

    public void init(Application app, ServiceConfig config) {
        DGServiceManager.register(IDGConfigService.class, "", new SingletonCallable<DGConfigServiceImpl>() {
            @Override
            public DGConfigServiceImpl getRaw() {
                return new DGConfigServiceImpl(app, config.settingsAsset);
            }
        });
        DGServiceManager.register(IDGMediaService.class, "", new SingletonCallable<DGMediaServiceImpl>() {
            @Override
            public DGMediaServiceImpl getRaw() {
                return new DGMediaServiceImpl(app);
            }
        });
        // This loop runs after both registrations, so both base services are registered before any
        // auto-init service is requested.
        for (Class<?> service : DGServiceManager.getAutoInitClasses()) {
            DGServiceManager.get(service);
        }
    }
}

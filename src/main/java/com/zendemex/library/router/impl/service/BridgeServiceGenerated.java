/*
 * Registers two bridge service implementations with DGServiceManager when the module is created
 * and removes them again when it is destroyed, under the host name "bridge". Each interface is
 * registered with an empty-string key and a callable whose getRaw method constructs the matching
 * implementation. onDestroy unregisters the same interface and key pairs so that each registration
 * made in onCreate has a matching removal.
 */
package com.zendemex.library.router.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.zendemex.library.router.annotation.support.ComponentGeneratedAnno;
import com.zendemex.library.router.support.SingletonCallable;
import com.zendemex.module.bridge.service.INetworkService;
import com.zendemex.module.bridge.service.ISystemService;
import com.zendemex.module.bridge.service.impl.BridgeNetworkServiceImpl;
import com.zendemex.module.bridge.service.impl.BridgeSystemServiceImpl;

@Keep
@ComponentGeneratedAnno
public final class BridgeServiceGenerated extends ModuleServiceImpl {
    @Override
    public void onCreate(Application application) {
        super.onCreate(application);


                // The empty second argument is the same key that onDestroy passes to unregister,
                // so changing it here without changing it there would leave the registration in
                // place.
                DGServiceManager.register(INetworkService.class, "", new SingletonCallable<BridgeNetworkServiceImpl>() {
                    @Override
                    public BridgeNetworkServiceImpl getRaw() {
                        return new BridgeNetworkServiceImpl();
                    }
                });
                
                DGServiceManager.register(ISystemService.class, "", new SingletonCallable<BridgeSystemServiceImpl>() {
                    @Override
                    public BridgeSystemServiceImpl getRaw() {
                        return new BridgeSystemServiceImpl();
                    }
                });
                
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


                // Each unregister call here mirrors one register call in onCreate, so a service
                // added there needs a matching line here.
                DGServiceManager.unregister(INetworkService.class, "");  
                DGServiceManager.unregister(ISystemService.class, "");  
                
    }

    @Override
    public String getHost() {
        return "bridge";
    }
}

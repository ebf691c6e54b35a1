/*
 * Registers the share service implementation with DGServiceManager for the "share" host and also
 * marks its interface through registerAutoInit. onDestroy undoes both steps. The callable is built
 * before the two registration calls, and its getRaw method creates a new DGShareServiceImpl each
 * time it is called.
 */
package com.zendemex.library.router.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.zendemex.library.router.annotation.support.ComponentGeneratedAnno;
import com.zendemex.library.router.support.SingletonCallable;
import com.zendemex.module.base.service.IDGShareService;
import com.zendemex.module.share.DGShareServiceImpl;

@Keep
@ComponentGeneratedAnno
public final class ShareServiceGenerated extends ModuleServiceImpl {
    @Override
    public void onCreate(Application application) {
        super.onCreate(application);


                SingletonCallable singletonCallable = new SingletonCallable<DGShareServiceImpl>(){
                    @Override
                    public DGShareServiceImpl getRaw() {
                        return new DGShareServiceImpl();
                    }
                };
    
                // The auto-init entry is added before the callable is registered under the
                // interface with an empty key.
                DGServiceManager.registerAutoInit(IDGShareService.class);
                DGServiceManager.register(IDGShareService.class,"", singletonCallable);
                
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


                // Teardown removes the auto-init entry first and then the registration made with
                // the same interface and empty key in onCreate.
                DGServiceManager.unregisterAutoInit(IDGShareService.class);
                DGServiceManager.unregister(IDGShareService.class,"");  
                
    }

    @Override
    public String getHost() {
        return "share";
    }
}

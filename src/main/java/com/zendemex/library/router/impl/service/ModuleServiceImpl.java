/*
 * onCreate stores the application for subclasses and onDestroy sets it back to null, so it is only
 * set between the two calls. Subclasses supply getHost.
 */
package com.zendemex.library.router.impl.service;

import android.app.Application;

/**
 * A module's service registrations, made on create and removed on destroy.
 */
public abstract class ModuleServiceImpl {

    protected Application application;

    public void onCreate(Application application) {
        this.application = application;
    }

    public void onDestroy() {
        application = null;
    }

    public abstract String getHost();
}

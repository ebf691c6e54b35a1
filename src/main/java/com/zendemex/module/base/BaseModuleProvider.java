/*
 * The default onMainProcessCreate does nothing, so subclasses override it only when they need
 * start-up work.
 */
package com.zendemex.module.base;

import android.app.Application;

/**
 * A module's application class; the framework calls it when the main process is created.
 */
public abstract class BaseModuleProvider {

    public void onMainProcessCreate(Application app) {
    }
}

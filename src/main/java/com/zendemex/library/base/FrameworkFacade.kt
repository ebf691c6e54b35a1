/*
 * Holds the application and runs start-up in two calls on the shared instance. init stores the
 * application and sets up Utils. It then calls each attach listener once with the application and
 * empties the list, so a listener added after init never runs. start creates the bridge modules
 * listed under BRIDGE_MODULE and passes each to BridgeModule.register.
 */
package com.zendemex.library.base

import android.app.Application
import android.content.Context

import app.common.tools.util.AppConfig
import app.core.module.bridge.handler.BridgeModule
import app.module.base.config.FrameworkConfig
import com.blankj.utilcode.util.Utils

/**
 * The app's framework: init hands the application to the attach listeners, start registers the
 * bridge modules named in the manifest's meta-data.
 */
class FrameworkFacade private constructor() {

    fun interface AttachListener {
        fun onAttach(context: Context)
    }

    private val attachListeners = mutableListOf<AttachListener>()
    private var application: Application? = null

    fun addAttachListener(listener: AttachListener) {
        attachListeners.add(listener)
    }

    fun init(app: Application, config: FrameworkConfig) {
        application = app
        Utils.init(app)
        attachListeners.forEach { it.onAttach(app) }
        attachListeners.clear()
    }

    fun start() {
        AppConfig.newInstances(BRIDGE_MODULE, BridgeModule::class.java).forEach { BridgeModule.register(it) }
    }

    /**
     * Null until init has run.
     */
    fun getContext(): Context? = application

    companion object {
        const val BRIDGE_MODULE = "dg.module.bridge"

        /**
         * JvmField makes instance a plain static field for Java callers.
         */
        @JvmField
        val instance = FrameworkFacade()

        fun getInstance(): FrameworkFacade = instance
    }
}

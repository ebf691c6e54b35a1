/*
 * Settings made by a builder. with takes the application, the setters chain on the same builder,
 * and build copies every value into the config's final fields. Unset values stay at Java defaults
 * (false, zero and null). autoRegisterModule must therefore be set to true for DGComponent.init to
 * create any module.
 */
package com.zendemex.library.router;

import android.app.Application;

public class DGRouterConfig {

    public final Application application;
    public final boolean optimizeInit;
    public final boolean autoRegisterModule;
    public final long notifyModuleChangedDelayTime;
    public final String defaultScheme;

    /**
     * Values are copied at build, so later builder changes don't reach a config already built.
     */
    private DGRouterConfig(Builder builder) {
        application = builder.application;
        optimizeInit = builder.optimizeInit;
        autoRegisterModule = builder.autoRegisterModule;
        notifyModuleChangedDelayTime = builder.notifyModuleChangedDelayTime;
        defaultScheme = builder.defaultScheme;
    }

    public static Builder with(Application application) {
        return new Builder(application);
    }

    public static class Builder {
        private final Application application;
        private boolean optimizeInit;
        private boolean autoRegisterModule;
        private long notifyModuleChangedDelayTime;
        private String defaultScheme;

        /**
         * Package-private, so code in other packages starts through with.
         */
        Builder(Application application) {
            this.application = application;
        }

        public Builder optimizeInit(boolean value) {
            optimizeInit = value;
            return this;
        }

        public Builder autoRegisterModule(boolean value) {
            autoRegisterModule = value;
            return this;
        }

        public Builder notifyModuleChangedDelayTime(long value) {
            notifyModuleChangedDelayTime = value;
            return this;
        }

        public Builder defaultScheme(String value) {
            defaultScheme = value;
            return this;
        }

        public DGRouterConfig build() {
            return new DGRouterConfig(this);
        }
    }
}

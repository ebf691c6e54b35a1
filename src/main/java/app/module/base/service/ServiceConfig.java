/*
 * Settings for the base services. Every built config names the same settings asset, and the
 * builder does not keep its context.
 */
package app.module.base.service;

import android.content.Context;

public class ServiceConfig {

    /** The settings asset that the config service reads. */
    public final String settingsAsset = "app_config.json";

    private ServiceConfig() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public ServiceConfig build() {
            return new ServiceConfig();
        }
    }
}

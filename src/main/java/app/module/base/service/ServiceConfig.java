package app.module.base.service;

import android.content.Context;

public class ServiceConfig {

    public final Context context;
    public final String settingsAsset;

    private ServiceConfig(Builder builder) {
        context = builder.context;
        settingsAsset = builder.settingsAsset;
    }

    public static class Builder {
        private final Context context;
        private final String settingsAsset = "app_config.json";

        public Builder(Context context) {
            this.context = context;
        }

        public ServiceConfig build() {
            return new ServiceConfig(this);
        }
    }
}

/*
 * Parses the named asset once, in the constructor, as UTF-8 JSON into Settings with Gson. The
 * getters then return those same objects.
 */
package com.zendemex.module.base.service.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.zendemex.module.base.service.IDGConfigService;
import com.zendemex.module.model.config.AppEnvironmentConfigBean;
import com.zendemex.module.model.config.BridgeShareConfigBean;
import com.zendemex.module.model.config.LauncherConfigBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the settings from a JSON asset that ships with the app.
 */
public class DGConfigServiceImpl implements IDGConfigService {

    private final Settings settings;

    public DGConfigServiceImpl(Context context, String asset) {
        Settings read;
        // try-with-resources closes the reader, and with it the asset stream, whether the parse
        // succeeds or not.
        try (Reader reader = new InputStreamReader(context.getAssets().open(asset), StandardCharsets.UTF_8)) {
            read = new Gson().fromJson(reader, Settings.class);
        } catch (IOException e) {
            // A missing or unreadable asset yields empty settings. Gson's parse errors are runtime
            // exceptions and are not caught here.
            read = null;
        }
        // Gson gives null for an empty document, which also falls back to empty settings.
        settings = read == null ? new Settings() : read;
        // Only the environment group gets a default, so its getter never returns null and EnvUtils
        // can read it directly.
        if (settings.appEnvironmentConfig == null) {
            settings.appEnvironmentConfig = new AppEnvironmentConfigBean();
        }
    }

    @Override
    public BridgeShareConfigBean getBridgeShareConfigBean() {
        return settings.bridgeShareConfig;
    }

    @Override
    public LauncherConfigBean getLauncherConfigBean() {
        return settings.launcherConfig;
    }

    @Override
    public AppEnvironmentConfigBean getAppEnvironmentConfig() {
        return settings.appEnvironmentConfig;
    }

    /**
     * Gson fills these fields by name, so they must match the JSON keys.
     */
    static class Settings {
        BridgeShareConfigBean bridgeShareConfig;
        LauncherConfigBean launcherConfig;
        AppEnvironmentConfigBean appEnvironmentConfig;
    }
}

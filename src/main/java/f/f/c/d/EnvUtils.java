/*
 * Finds the config service in DGServiceManager and reads its customAgent. With no service
 * registered, the agent is null. isCustomAgent treats null and empty alike as no custom agent.
 */
package f.f.c.d;

import android.text.TextUtils;

import com.zendemex.library.router.impl.service.DGServiceManager;
import com.zendemex.module.base.service.IDGConfigService;

/**
 * The custom user agent from the settings.
 */
public final class EnvUtils {

    public static String getCustomAgent() {
        IDGConfigService config = DGServiceManager.get(IDGConfigService.class);
        return config == null ? null : config.getAppEnvironmentConfig().customAgent;
    }

    public static boolean isCustomAgent() {
        return !TextUtils.isEmpty(getCustomAgent());
    }
}

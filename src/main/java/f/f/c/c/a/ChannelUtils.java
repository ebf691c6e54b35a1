/*
 * Returns AppConfig's channel value, or an empty string when none is set, so callers never get
 * null.
 */
package f.f.c.c.a;

import app.common.tools.util.AppConfig;

/**
 * The distribution channel, from the manifest's meta-data.
 */
public final class ChannelUtils {

    public static String getChannel() {
        String channel = AppConfig.getValue("FWZ_APP_CHANNEL");
        return channel == null ? "" : channel;
    }
}

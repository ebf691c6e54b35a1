/*
 * Keeps one config per share channel in a static EnumMap that register fills and getConfig reads.
 * ShareAction passes the channel's config to its handler's onCreate before every share. The three
 * WeChat channels get a WxConfig that carries the given app id, and every other channel gets a
 * BaseConfig whose app id is null.
 */
package lib.social.share;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app ids of the share channels, registered once at start.
 */
public final class ChannelConfig {

    /**
     * Static and shared by every caller. Until register runs the map is empty, so getConfig
     * returns null for each channel and handlers receive a null config.
     */
    private static final Map<ShareChannel, BaseConfig> CONFIGS = new EnumMap<>(ShareChannel.class);

    /**
     * Each call replaces every entry, so the app id from the last call wins.
     */
    public static void register(String wxAppId) {
        for (ShareChannel channel : ShareChannel.values()) {
            boolean wechat = channel == ShareChannel.WX_SESSION || channel == ShareChannel.WX_TIME_LINE
                    || channel == ShareChannel.WX_FAVORITE;
            CONFIGS.put(channel, wechat ? new WxConfig(channel, wxAppId) : new BaseConfig(channel, null));
        }
    }

    public static BaseConfig getConfig(ShareChannel channel) {
        return CONFIGS.get(channel);
    }

    public static class BaseConfig {
        public final String appId;
        private final ShareChannel channel;

        public BaseConfig(ShareChannel channel, String appId) {
            this.channel = channel;
            this.appId = appId;
        }

        public ShareChannel getChannel() {
            return channel;
        }

        public String getAppId() {
            return appId;
        }

        /** Whether the WeChat SDK checks WeChat's signature. */
        public boolean isCheckList() {
            return false;
        }
    }

    public static class WxConfig extends BaseConfig {
        public WxConfig(ShareChannel channel, String appId) {
            super(channel, appId);
        }
    }
}

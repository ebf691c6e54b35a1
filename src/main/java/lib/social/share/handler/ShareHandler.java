/*
 * Base of the per-app share handlers. onCreate stores the context and channel config before each
 * share, and subclasses implement isInstalled and share. The helpers supply a non-null listener
 * and the channel rule for mini programs. A handler is reused across shares, so its context and
 * config are those of the latest onCreate.
 */
package lib.social.share.handler;

import android.content.Context;

import lib.social.share.ChannelConfig;
import lib.social.share.ShareChannel;
import lib.social.share.ShareException;
import lib.social.share.ShareListener;
import lib.social.share.media.ShareContent;

/**
 * Shares content to the app behind one or more channels.
 */
public abstract class ShareHandler {

    /**
     * Ignores every callback. It is returned in place of a null listener, so subclasses can post
     * results without checking.
     */
    private static final ShareListener SILENT = new ShareListener() {
        @Override
        public void onStart(ShareChannel channel) {
        }

        @Override
        public void onResult(ShareChannel channel) {
        }

        @Override
        public void onCancel(ShareChannel channel) {
        }

        @Override
        public void onError(ShareChannel channel, ShareException exception) {
        }
    };

    /**
     * Null until onCreate runs; subclasses read it while sharing.
     */
    protected Context context;
    private ChannelConfig.BaseConfig shareConfig;

    public void onCreate(Context context, ChannelConfig.BaseConfig config) {
        this.context = context;
        this.shareConfig = config;
    }

    public ChannelConfig.BaseConfig getShareConfig() {
        return shareConfig;
    }

    public ShareListener getShareListener(ShareListener listener) {
        return listener == null ? SILENT : listener;
    }

    /**
     * Mini programs go to WeChat only.
     */
    public boolean isAbleToShare(ShareContent content, ShareChannel channel) {
        if (content == null) {
            return false;
        }
        // Any type other than a mini program passes for every channel. A mini program to QQ is
        // refused, and one to WX_SESSION is allowed; subclasses may narrow this further.
        return content.getType() != ShareContent.TYPE_MINI_PROGRAM
                || channel == ShareChannel.WX_SESSION || channel == ShareChannel.WX_TIME_LINE || channel == ShareChannel.WX_FAVORITE;
    }

    public abstract boolean isInstalled();

    public abstract boolean share(ShareContent content, ShareListener listener);
}

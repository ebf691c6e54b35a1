/*
 * Collects a channel and content through chained setters; share then looks up the channel's
 * handler in ShareManager, binds it to the application context and the channel's config, and hands
 * the content over. The listener gets onStart at once, and handlers report the outcome later
 * through ShareCallbacks. platform and withMedia (or withText) must be called before share,
 * because a missing handler or media ends the share with an error instead.
 */
package lib.social.share;

import android.content.Context;

import lib.social.share.error.ShareCallbacks;
import lib.social.share.error.ShareErrorCode;
import lib.social.share.handler.ShareHandler;
import lib.social.share.media.ShareContent;
import lib.social.share.media.ShareImage;

/**
 * One share: the channel, the media, then share hands them to the channel's handler. An image given
 * by http(s) address, the media or else its thumb, is fetched first off the main thread when the app
 * is installed.
 */
public class ShareAction {

    private final Context context;
    private ShareChannel channel;
    private ShareContent media;

    private ShareAction(Context context) {
        this.context = context;
    }

    public static ShareAction with(Context context) {
        return new ShareAction(context);
    }

    public ShareAction platform(ShareChannel channel) {
        this.channel = channel;
        return this;
    }

    public ShareAction withMedia(ShareContent media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        ShareContent content = new ShareContent(ShareContent.TYPE_TEXT);
        content.setText(text);
        return withMedia(content);
    }

    /**
     * Returns false when the share fails at once. Once the content has been handed on it returns
     * true, and also when the image fetch runs in the background, where the handler's own return
     * value is lost.
     */
    public boolean share(ShareListener listener) {
        ShareHandler handler = ShareManager.getInstance().getHandler(channel);
        if (listener != null) {
            listener.onStart(channel);
        }
        // A null channel also ends here, because the EnumMap lookup returns null for it. onStart
        // has already fired, so the listener still gets a closing onError, posted rather than
        // called inline.
        if (handler == null || media == null || context == null) {
            ShareCallbacks.post(() -> {
                if (listener != null) {
                    listener.onError(channel, new ShareException(ShareErrorCode.ShareDataTypeIllegal, "缺少分享平台或内容"));
                }
            });
            return false;
        }
        // Binding happens on every share because one WeChat handler serves three channels, and
        // onCreate overwrites the config it holds with the current channel's.
        handler.onCreate(context.getApplicationContext(), ChannelConfig.getConfig(channel));
        // An image media is its own thumb: no handler sends the thumb set on it.
        ShareImage image = media instanceof ShareImage ? (ShareImage) media : media.getThumb();
        // When the app is missing the download is skipped and the handler's share runs at once, so
        // its own failure path answers.
        if (image != null && image.isRemote() && handler.isInstalled()) {
            new Thread(() -> {
                image.fetch();
                // fetch fills the image's bytes in place, so handler.share, posted after it, reads
                // them. A failed fetch still shares, only without bytes.
                ShareCallbacks.post(() -> handler.share(media, listener));
            }).start();
            return true;
        }
        return handler.share(media, listener);
    }
}

/*
 * An eagerly built singleton that maps each channel to the handler that performs its share;
 * ShareAction.share looks handlers up here. QQ and QZone get separate IntentShareHandler instances
 * for the same package, so both check for and target the same app and differ only in the channel
 * they report.
 */
package lib.social.share;

import com.zendemex.library.share.wechat.DGWXHandler;

import java.util.EnumMap;
import java.util.Map;

import lib.social.share.handler.IntentShareHandler;
import lib.social.share.handler.ShareHandler;

/**
 * The handler of each channel. One DGWXHandler serves the three WeChat channels, so a reply routed
 * through the session handler reaches the listener of any WeChat share.
 */
public final class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    private final Map<ShareChannel, ShareHandler> handlers = new EnumMap<>(ShareChannel.class);

    private ShareManager() {
        // Handlers live as long as the singleton and are reused for every share, so anything one
        // stores in onCreate is replaced by the next share.
        DGWXHandler wx = new DGWXHandler();
        handlers.put(ShareChannel.WX_SESSION, wx);
        handlers.put(ShareChannel.WX_TIME_LINE, wx);
        handlers.put(ShareChannel.WX_FAVORITE, wx);
        handlers.put(ShareChannel.QQ, new IntentShareHandler(ShareChannel.QQ, "com.tencent.mobileqq"));
        handlers.put(ShareChannel.QZONE, new IntentShareHandler(ShareChannel.QZONE, "com.tencent.mobileqq"));
        handlers.put(ShareChannel.DT_SESSION, new IntentShareHandler(ShareChannel.DT_SESSION, "com.alibaba.android.rimet"));
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public ShareHandler getHandler(ShareChannel channel) {
        return handlers.get(channel);
    }
}

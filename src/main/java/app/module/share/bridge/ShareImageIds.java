/*
 * Collects the drawable resource ids of the share items' icons as constants, so the share code
 * reads them from one place. Each value is an id from the app's generated resources.
 */
package app.module.share.bridge;

import com.galtavia.gkx.app.R;

/**
 * The icons of the share items.
 */
public final class ShareImageIds {

    public static final int wechatSessionIcon = R.drawable.share_ic_wechat_session;
    public static final int wechatMomentIcon = R.drawable.share_ic_wechat_moment;
    public static final int wechatFavoritesIcon = R.drawable.share_ic_wechat_favorites;
    public static final int qqIcon = R.drawable.share_ic_qq;
    public static final int qzoneIcon = R.drawable.share_ic_qzone;
    public static final int dingtalkIcon = R.drawable.share_ic_dingtalk;
    public static final int copyLinkIcon = R.drawable.share_ic_copy_link;
    public static final int refreshIcon = R.drawable.share_ic_refresh;
    public static final int openAppIcon = R.drawable.share_ic_open_app;
    public static final int shareIcon = R.drawable.share_ic_system_share;
    public static final int saveIcon = R.drawable.share_ic_save;
}

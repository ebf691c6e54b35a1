/*
 * The share targets; ShareManager and ChannelConfig key their EnumMaps by these.
 */
package lib.social.share;

public enum ShareChannel {
    WX_SESSION, WX_TIME_LINE, WX_FAVORITE, QQ, QZONE, DT_SESSION
}

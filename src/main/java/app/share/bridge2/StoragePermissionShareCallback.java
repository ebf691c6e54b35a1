/*
 * Carries a prepared ShareAction, its channel and its listener across a storage permission
 * request. When the result arrives it starts the share through ShareToAppHandler.dispatchShare,
 * passing the denied list and flag along. The fallback path hands this object to
 * PermissionDispatcher.dispatch with the arguments unchanged.
 */
package app.share.bridge2;

import app.core.base.permission.PermissionCallback;
import app.core.base.permission.PermissionDispatcher;
import lib.social.share.ShareAction;
import lib.social.share.ShareChannel;
import lib.social.share.ShareListener;

import java.util.List;

/**
 * 本地存储权限处理结果回调
 */
public final class StoragePermissionShareCallback implements PermissionCallback {

    public final ShareAction shareManager;
    public final ShareChannel platform;
    public final ShareListener shareCallback;

    public StoragePermissionShareCallback(ShareAction shareManager,
                                          ShareChannel platform,
                                          ShareListener callback) {
        this.shareManager = shareManager;
        this.platform = platform;
        shareCallback = callback;
    }

    @Override
    public void onPermissionFallback(List deniedPermissions, boolean isAlwaysDenied) {
        PermissionDispatcher.dispatch(this, deniedPermissions, isAlwaysDenied);
    }

    @Override
    public final void onPermissionResult(List deniedPermissions, boolean isAlwaysDenied) {
        // Shares even when permissions were denied, since dispatchShare does not read those
        // arguments.
        ShareToAppHandler.dispatchShare(shareManager, platform, shareCallback, deniedPermissions, isAlwaysDenied);
    }
}

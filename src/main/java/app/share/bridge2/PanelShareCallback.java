/*
 * Holds the arguments of one web page share while a permission request is pending, then replays
 * them into ShareWebpageHandler.share along with the permission outcome. onPermissionResult passes
 * the denied list and the always-denied flag through unchanged, so the handler decides how to
 * treat a refusal. onPermissionFallback hands this same object to PermissionDispatcher.dispatch
 * with the same arguments.
 */
package app.share.bridge2;

import com.zendemex.module.share.bean.BridgeShareWebParam;

import app.core.base.permission.PermissionCallback;
import app.core.base.permission.PermissionDispatcher;
import lib.social.share.ShareChannel;
import app.core.bridge.api.BridgeCallback;
import app.core.bridge.api.BridgeSource;

import java.util.List;

public final class PanelShareCallback implements PermissionCallback {

    public final ShareWebpageHandler handler;
    public final BridgeSource source;
    public final BridgeShareWebParam.ShareEntity shareEntity;
    public final ShareChannel platform;
    public final BridgeCallback callback;
    public final String tag;
    public final boolean showErrToast;

    public PanelShareCallback(ShareWebpageHandler handler,
                              BridgeSource source,
                              BridgeShareWebParam.ShareEntity shareEntity,
                              ShareChannel platform,
                              BridgeCallback callback,
                              String tag,
                              boolean showErrToast) {
        this.handler = handler;
        this.source = source;
        this.shareEntity = shareEntity;
        this.platform = platform;
        this.callback = callback;
        this.tag = tag;
        this.showErrToast = showErrToast;
    }

    @Override
    public final void onPermissionResult(List deniedPermissions, boolean isAlwaysDenied) {
        // The permission outcome is appended after the stored share arguments.
        handler.share(source, shareEntity, platform, callback, tag, showErrToast, deniedPermissions, isAlwaysDenied);
    }

    @Override
    public void onPermissionFallback(List deniedPermissions, boolean isAlwaysDenied) {
        PermissionDispatcher.dispatch(this, deniedPermissions, isAlwaysDenied);
    }
}

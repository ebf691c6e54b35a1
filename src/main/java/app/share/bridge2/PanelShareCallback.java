package app.share.bridge2;

import com.zendemex.module.share.bean.BridgeShareWebParam;

import app.core.base.permission.PermissionCallback;
import app.core.base.permission.PermissionDispatcher;
import lib.social.share.ShareChannel;
import app.core.bridge.api.BridgeCallback;
import app.core.bridge.api.BridgeSource;

import java.util.List;

public final class PanelShareCallback implements PermissionCallback {

    public final ShareWebpageHandler bridge;
    public final BridgeSource source;
    public final BridgeShareWebParam.ShareEntity shareEntity;
    public final ShareChannel platform;
    public final BridgeCallback callback;
    public final String shareUrl;
    public final boolean extraFlag;

    public PanelShareCallback(ShareWebpageHandler bridge,
                              BridgeSource source,
                              BridgeShareWebParam.ShareEntity shareEntity,
                              ShareChannel platform,
                              BridgeCallback callback,
                              String shareUrl,
                              boolean extraFlag) {
        this.bridge = bridge;
        this.source = source;
        this.shareEntity = shareEntity;
        this.platform = platform;
        this.callback = callback;
        this.shareUrl = shareUrl;
        this.extraFlag = extraFlag;
    }

    @Override
    public final void onPermissionResult(List deniedPermissions, boolean isAlwaysDenied) {
        bridge.share(source, shareEntity, platform, callback, shareUrl, extraFlag, deniedPermissions, isAlwaysDenied);
    }

    @Override
    public void onPermissionFallback(List deniedPermissions, boolean isAlwaysDenied) {
        PermissionDispatcher.dispatch(this, deniedPermissions, isAlwaysDenied);
    }
}

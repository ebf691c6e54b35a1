/*
 * Handles shareToApp. It maps the params' target and scene to a ShareChannel, builds the share
 * content, and starts the share through ShareAction with a listener that turns result, cancel and
 * error into bridge callbacks. Content prefers media built by SharePanelHelper and falls back to
 * plain text. For QQ and Qzone it first requests storage read and write permissions and shares
 * from StoragePermissionShareCallback once the request reports back; other channels share at once.
 */
package app.share.bridge2;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.zendemex.module.share.bean.BridgeShareParam;

import com.blankj.utilcode.util.ActivityUtils;
import app.core.base.permission.PermissionRequest;
import lib.social.share.ShareAction;
import lib.social.share.ShareChannel;
import lib.social.share.ShareException;
import lib.social.share.ShareListener;
import lib.social.share.error.ShareErrorCode;
import lib.social.share.media.ShareContent;
import app.core.bridge.api.BridgeCallback;
import app.core.bridge.api.BridgeSource;
import app.core.module.bridge.BridgeError;
import app.core.module.bridge.handler.AbstractBridgeHandler;
import app.share.panel.SharePanelHelper;

import java.util.List;

/**
 * 分享到各个平台
 **/
public class ShareToAppHandler extends AbstractBridgeHandler<BridgeShareParam> {

    /**
     * Starts the share on the given channel. The denied permission list and always-denied flag are
     * accepted but not read, so the share proceeds whatever the permission outcome.
     */
    public static void dispatchShare(ShareAction shareManager, ShareChannel platform, ShareListener shareCallback, List deniedPermissions, boolean isAlwaysDenied) {
        shareManager.platform(platform).share(shareCallback);
    }

    @Override
    public void invoke(BridgeSource source, BridgeShareParam params, BridgeCallback callback) {
        ShareChannel platform = SharePanelHelper.platformFromTarget(params.getTarget(), params.getScene());
        // A null channel means the target and scene pair is not supported.
        if (platform == null) {
            callback.onFail(BridgeError.INNER_ERROR.getErrCode(), "不支持该平台,target:" + params.getTarget() + ", scene:" + params.getScene());
            return;
        }

        // Both data and type must be present before any content is built.
        if (params.getData() == null || TextUtils.isEmpty(params.getType())) {
            callback.onFail(BridgeError.NON_EMPTY_PARAMETER.getErrCode(), "分享数据不可为空");
            return;
        }

        Activity activity = ActivityUtils.getActivityByContext(source.context());
        ShareAction shareManager = ShareAction.with(activity);
        ShareContent content = SharePanelHelper.createMediaFromData(activity, params.getType(), params.getData());
        // Example: if the type yields no media but data.text is non-empty, a text share is made;
        // with neither, the call fails with an invalid-type error.
        if (content != null) {
            shareManager.withMedia(content);
        } else if (!TextUtils.isEmpty(params.getData().text)) {
            shareManager.withText(params.getData().text);
        } else {
            callback.onFail(BridgeError.INVALID_PARAMETER_TYPE.getErrCode(), "");
            return;
        }

        ShareListener shareCallback = new ShareListener() {
            @Override
            public void onStart(ShareChannel platform) {
                /* Nothing */
            }

            // The start event is ignored; only this result, a cancel or an error ends the bridge
            // call.
            @Override
            public void onResult(ShareChannel platform) {
                callback.onSuccess();
            }

            @Override
            public void onCancel(ShareChannel platform) {
                callback.onFail(BridgeError.USER_CANCEL.getErrCode(), BridgeError.USER_CANCEL.getErrMsg());
            }

            @Override
            public void onError(ShareChannel platform, ShareException error) {
                // Only a NotInstall code maps to APP_NO_INSTALL; other errors report the exception
                // message, or the channel name when no exception is given.
                boolean notInstall = error != null && error.getErrorCode() == ShareErrorCode.NotInstall;
                if (notInstall) {
                    callback.onFail(BridgeError.APP_NO_INSTALL.getErrCode(), BridgeError.APP_NO_INSTALL.getErrMsg());
                } else {
                    callback.onFail(BridgeError.INNER_ERROR.getErrCode(), error == null ? platform.name() : error.getMessage());
                }
            }
        };

        //是否分享到qq空间或qq好友
        boolean isNeedStorage = platform == ShareChannel.QQ || platform == ShareChannel.QZONE;
        if (isNeedStorage) {
            // 申请本地存储权限
            PermissionRequest.with(source.context())
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(new StoragePermissionShareCallback(shareManager, platform, shareCallback));
        } else {
            shareManager.platform(platform).share(shareCallback);
        }
    }

    @Override
    public String getName() {
        return "shareToApp";
    }
}

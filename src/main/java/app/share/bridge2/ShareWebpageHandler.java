/*
 * Handles the "shareWebpage" bridge call. invoke checks that the source is a PageBridgeSource,
 * fills a missing title, description, URL and icon from the page and the shared config service,
 * maps the scene string to a ShareChannel and hands off to shareOnPlatform. QQ and QZone shares
 * first go through a storage permission request, whose callback object receives this handler and
 * every share argument; other channels go straight to doShare. doShare builds the share content,
 * runs the share action, and turns the listener's start, result, cancel and error events into
 * bridge callback results.
 */
package app.share.bridge2;

import android.Manifest;
import android.text.TextUtils;

import com.zendemex.library.router.impl.service.DGServiceManager;
import com.zendemex.library.uikit.DGToast;
import com.zendemex.module.base.service.IDGConfigService;
import com.zendemex.module.model.config.BridgeShareConfigBean;
import com.zendemex.module.share.bean.BridgeShareWebParam;

import app.core.module.bridge.BridgeError;
import app.web.WebPageSource;
import app.core.module.bridge.handler.AbstractBridgeHandler;
import app.core.module.bridge.page.PageBridgeSource;
import app.share.panel.SharePanelHelper;
import app.core.bridge.api.BridgeCallback;
import bridgecore.api.BridgeJson;
import app.core.bridge.api.BridgeSource;
import com.blankj.utilcode.util.ActivityUtils;
import app.core.base.permission.PermissionRequest;
import lib.social.share.ShareAction;
import lib.social.share.ShareChannel;
import lib.social.share.ShareException;
import lib.social.share.ShareListener;
import lib.social.share.error.ShareErrorCode;
import lib.social.share.media.ShareContent;
import lib.social.share.media.ShareImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareWebpageHandler extends AbstractBridgeHandler<BridgeShareWebParam> {

    /**
     * Entry point used by invoke and open to other callers; tag and showErrToast pass through
     * unchanged to doShare's listener. For QQ or QZONE the method returns right after starting the
     * permission request, so nothing is shared directly here for those channels; the share then
     * depends on the PanelShareCallback.
     */
    public final void shareOnPlatform(BridgeSource source, BridgeShareWebParam.ShareEntity shareEntity,
                                   ShareChannel sharePlatform, BridgeCallback cb, String tag, boolean showErrToast) {
        if(sharePlatform == ShareChannel.QQ || sharePlatform == ShareChannel.QZONE) {
            PermissionRequest.with(source.context()).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request(new PanelShareCallback(this, source, shareEntity, sharePlatform, cb, tag, showErrToast));
            return;
        }
        doShare(source, shareEntity, sharePlatform, cb, tag, showErrToast);
    }

    public final void doShare(final BridgeSource source, BridgeShareWebParam.ShareEntity shareEntity, ShareChannel sharePlatform, final BridgeCallback cb, final String tag, final boolean showErrToast) {
        // The icon string becomes the share image, which buildShareMessage combines with the
        // entity and the channel; a null content result is handled below.
        final ShareImage image = SharePanelHelper.createMedia(source.context(), shareEntity.icon);
        ShareContent content = SharePanelHelper.buildShareMessage(source.context(), shareEntity, image, sharePlatform);
        // The share action is bound to the Activity resolved from the source's context and
        // targeted at the chosen channel.
        ShareAction action = ShareAction.with(ActivityUtils.getActivityByContext(source.context())).platform(sharePlatform);
        // Rich content wins; when it is null the title alone is shared as text, and with an empty
        // title neither withMedia nor withText is called.
        if(content != null) {
            action.withMedia(content);
        } else if(!TextUtils.isEmpty(shareEntity.title)) {
            action.withText(shareEntity.title);
        }
        action.share(new ShareListener() {
            @Override
            public void onStart(ShareChannel platform) {
                // A null tag sends no "onToolbarMenu" event. invoke always passes null, so webpage
                // shares never emit it.
                if(tag != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("tag", tag);
                    source.eventController().sendEvent(source, "onToolbarMenu", BridgeJson.toJson(map));
                }
            }

            @Override
            public void onResult(ShareChannel platform) {
                cb.onSuccess();
            }

            @Override
            public void onCancel(ShareChannel platform) {
                BridgeError error = BridgeError.USER_CANCEL;
                cb.onFail(error.getErrCode(), error.getErrMsg());
            }

            @Override
            public void onError(ShareChannel platform, ShareException exception) {
                // A null exception never counts as not installed; it falls to the INNER_ERROR
                // branch, whose message is then the channel's name().
                boolean notInstalled = exception != null && ShareErrorCode.NotInstall == exception.getErrorCode();
                // the menu flow only shows a toast when the app is missing
                if(showErrToast && notInstalled) {
                    DGToast.toastError("APP未安装");
                    return;
                }
                // invoke passes showErrToast=false, so webpage shares report every error through
                // cb: APP_NO_INSTALL for a missing app, otherwise INNER_ERROR with the exception
                // message or channel name.
                if(notInstalled) {
                    BridgeError error = BridgeError.APP_NO_INSTALL;
                    cb.onFail(error.getErrCode(), error.getErrMsg());
                } else {
                    cb.onFail(BridgeError.INNER_ERROR.getErrCode(),
                            exception != null ? exception.getMessage() : platform.name());
                }
            }
        });
    }

    /**
     * Matching is case-sensitive. For example "QZone" gives QZONE but "qzone" gives null. Null or
     * unknown scenes return null, which invoke reports as unsupported.
     */
    public final ShareChannel platformFromScene(String scene) {
        if(scene == null) {
            return null;
        }
        ShareChannel result = null;
        switch (scene) {
            case "WXTimeline": result = ShareChannel.WX_TIME_LINE; break;
            case "WXSession": result = ShareChannel.WX_SESSION; break;
            case "QQ": result = ShareChannel.QQ; break;
            case "QZone": result = ShareChannel.QZONE; break;
        }
        return result;
    }

    @Override
    public void invoke(BridgeSource source, BridgeShareWebParam bridgeShareWebParam, BridgeCallback callback) {
        // The PageBridgeSource casts further down depend on this check.
        if(!(source instanceof PageBridgeSource)) {
            callback.onFail(BridgeError.FUNCTION_NOT_IMPL.getErrCode(), "source need impl PageBridgeSource");
            return;
        }
        // Read once here for the title and description fallbacks; the icon fallback below asks the
        // service again.
        BridgeShareConfigBean defaultShareConfig = DGServiceManager.requiredGet(IDGConfigService.class).getBridgeShareConfigBean();

        BridgeShareWebParam.ShareEntity shareEntity = bridgeShareWebParam.data;
        String scene = bridgeShareWebParam.scene;

        // An empty scene or missing data fails before any field is touched; the message names only
        // scene even when data is what is missing.
        if(TextUtils.isEmpty(scene) || shareEntity == null) {
            callback.onFail(BridgeError.NON_EMPTY_PARAMETER.getErrCode(),
                    "scene 不可为空");
            return;
        }

        // The fallback order is the entity's own title, then the page title text, then the config
        // shareTitle, and the value is written into the caller's entity. E.g. title "" with page
        // title "Home" gives "Home"; both empty with no config bean leaves it empty.
        if(TextUtils.isEmpty(shareEntity.title)) {
            String title = ((PageBridgeSource) source).pageConfig().data().getTitleText();
            if (TextUtils.isEmpty(title) && defaultShareConfig != null) {
                title = defaultShareConfig.shareTitle;
            }
            shareEntity.title = title;
        }

        // The description has only the config as its source; it stays empty when the config bean
        // is null.
        if(TextUtils.isEmpty(shareEntity.desc) && defaultShareConfig != null) {
            shareEntity.desc = defaultShareConfig.shareDesc;
        }

        // Only WebPageSource sources can supply a fallback URL.
        if(TextUtils.isEmpty(shareEntity.url) && source instanceof WebPageSource) {
            shareEntity.url = ((WebPageSource) source).pagePath();
        }

        // The icon default is applied only when a URL exists, which the URL fallback above may
        // have just supplied; with no config bean the icon becomes null.
        if(!TextUtils.isEmpty(shareEntity.url) && TextUtils.isEmpty(shareEntity.icon)) {
            BridgeShareConfigBean configBean = DGServiceManager.requiredGet(IDGConfigService.class).getBridgeShareConfigBean();
            shareEntity.icon = configBean == null ? null : configBean.shareImage;
        }

        // The scene is mapped only after the defaults are filled, so an unsupported scene still
        // leaves shareEntity modified before the call fails.
        ShareChannel channel = platformFromScene(scene);

        if(channel == null) {
            callback.onFail(BridgeError.FUNCTION_NOT_IMPL.getErrCode(), "不支持该平台:" + scene);
            return;
        }

        // showErrToast is false so a missing-app error reaches the callback instead of a toast.
        shareOnPlatform(source, shareEntity, channel, callback, null, false);
    }

    @Override
    public String getName() {
        // Name under which pages call this handler; their arguments arrive parsed as
        // BridgeShareWebParam.
        return "shareWebpage";
    }

    /**
     * Forwards every argument to dispatchShare, which shares through doShare with the original tag
     * and showErrToast.
     */
    public void share(BridgeSource source, BridgeShareWebParam.ShareEntity shareEntity, ShareChannel sharePlatform, BridgeCallback cb, String tag, boolean showErrToast, List deniedPermissions, boolean isAlwaysDenied) {
        dispatchShare(source, shareEntity, sharePlatform, cb, tag, showErrToast, deniedPermissions, isAlwaysDenied);
    }

    private void dispatchShare(BridgeSource source, BridgeShareWebParam.ShareEntity shareEntity, ShareChannel sharePlatform, BridgeCallback cb, String tag, boolean showErrToast, List deniedPermissions, boolean isAlwaysDenied) {
        doShare(source, shareEntity, sharePlatform, cb, tag, showErrToast);
    }

}

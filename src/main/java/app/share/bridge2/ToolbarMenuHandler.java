/*
 * Handles the "showToolbarMenu" bridge call by showing a share panel and acting on the tag of the
 * item the user picks. invoke requires a PageBridgeSource, gets the panel model (the page extra
 * "page_share_panel" first, otherwise built from the config's moreMenus) and the share entity (the
 * page extra "page_share_data" with title, description, URL and icon defaults filled and stored
 * back), then opens the panel dialog. Each picked tag goes to handleToolbarMenu, which shares to a
 * mapped channel, copies a URL, reloads a web page or forwards the tag to the page as an
 * onToolbarMenu event. Sharing asks for storage permission first for QQ and QZone, then runs
 * doShare, whose listener maps share outcomes onto the callback.
 */
package app.share.bridge2;

import android.Manifest;
import android.text.TextUtils;

import com.zendemex.library.router.impl.service.DGServiceManager;
import com.zendemex.library.uikit.DGToast;
import com.zendemex.module.base.service.IDGConfigService;
import com.zendemex.module.model.config.BridgeShareConfigBean;
import com.zendemex.module.share.bean.BridgeShareWebParam;
import com.zendemex.module.share.model.SharePanelModel;
import com.zendemex.module.share.model.item.BaseShareItem;
import com.zendemex.module.share.model.item.CopyLinkShareItem;
import com.zendemex.module.share.model.item.QQShareItem;
import com.zendemex.module.share.model.item.QzoneShareItem;
import com.zendemex.module.share.model.item.RefreshShareItem;
import com.zendemex.module.share.model.item.WechatFavoritesShareItem;
import com.zendemex.module.share.model.item.WechatMomentShareItem;
import com.zendemex.module.share.model.item.WechatSessionShareItem;
import com.zendemex.module.share.model.row.SimpleShareRow;

import app.core.module.bridge.BridgeError;
import app.web.WebPageSource;
import app.core.module.bridge.handler.AbstractBridgeHandler;
import app.core.module.bridge.page.PageBridgeSource;
import app.share.panel.SharePanelHelper;
import app.core.bridge.api.BridgeCallback;
import bridgecore.api.BridgeJson;
import app.core.bridge.api.BridgeSource;
import bridgecore.web.UrlLoader;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import app.core.base.permission.PermissionRequest;
import lib.social.share.ShareAction;
import lib.social.share.ShareChannel;
import lib.social.share.ShareException;
import lib.social.share.ShareListener;
import lib.social.share.error.ShareErrorCode;
import lib.social.share.media.ShareContent;
import lib.social.share.media.ShareImage;
import app.core.base.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ToolbarMenuHandler extends AbstractBridgeHandler<JSONObject> {

    /**
     * Called from handleToolbarMenu with the picked tag and showErrToast=true. QQ and QZONE return
     * after starting the permission request with an ExtendedShareCallback holding this handler and
     * all arguments; every other channel shares at once.
     */
    public final void shareOnPlatform(BridgeSource source, BridgeShareWebParam.ShareEntity shareEntity,
                                   ShareChannel sharePlatform, BridgeCallback cb, String tag, boolean showErrToast) {
        if(sharePlatform == ShareChannel.QQ || sharePlatform == ShareChannel.QZONE) {
            PermissionRequest.with(source.context()).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request(new ExtendedShareCallback(this, source, shareEntity, sharePlatform, cb, tag, showErrToast));
            return;
        }
        doShare(source, shareEntity, sharePlatform, cb, tag, showErrToast);
    }

    public final void doShare(final BridgeSource source, BridgeShareWebParam.ShareEntity shareEntity, ShareChannel sharePlatform, final BridgeCallback cb, final String tag, final boolean showErrToast) {
        // The icon string becomes the share image, and buildShareMessage combines it with the
        // entity and the channel; the action targets the Activity found from the source context.
        final ShareImage image = SharePanelHelper.createMedia(source.context(), shareEntity.icon);
        ShareContent content = SharePanelHelper.buildShareMessage(source.context(), shareEntity, image, sharePlatform);
        ShareAction action = ShareAction.with(ActivityUtils.getActivityByContext(source.context())).platform(sharePlatform);
        // Content takes precedence; a null content with an empty title leaves the action with
        // neither media nor text.
        if(content != null) {
            action.withMedia(content);
        } else if(!TextUtils.isEmpty(shareEntity.title)) {
            action.withText(shareEntity.title);
        }
        action.share(new ShareListener() {
            @Override
            public void onStart(ShareChannel platform) {
                // On the menu path the tag is non-null, because platformFromTag returned a channel
                // for it, so the page gets an onToolbarMenu event with {"tag": tag} as sharing
                // starts.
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
                // A null exception is not treated as not installed and goes to INNER_ERROR, with
                // the channel's name() as the message.
                boolean notInstalled = exception != null && ShareErrorCode.NotInstall == exception.getErrorCode();
                // the menu flow only shows a toast when the app is missing
                if(showErrToast && notInstalled) {
                    DGToast.toastError("APP未安装");
                    return;
                }
                // Reached only when showErrToast is false or the error is not a missing app; with
                // the menu's showErrToast=true, missing-app errors return above after the toast.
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
     * Exact, case-sensitive match on the menu tag; null or unknown tags, e.g. "menu.copyurl", give
     * null, and handleToolbarMenu then tries the non-share actions. The panel built from config in
     * getSharePanelModel has no item for "menu.share.dtsession".
     */
    public final ShareChannel platformFromTag(String tag) {
        if(tag == null) {
            return null;
        }

        ShareChannel result = null;
        switch (tag) {
            case "menu.share.wxsession": result = ShareChannel.WX_SESSION; break;
            case "menu.share.wxtimeline": result = ShareChannel.WX_TIME_LINE; break;
            case "menu.share.wxfavorite": result = ShareChannel.WX_FAVORITE; break;
            case "menu.share.qq": result = ShareChannel.QQ; break;
            case "menu.share.qzone": result = ShareChannel.QZONE; break;
            case "menu.share.dtsession": result = ShareChannel.DT_SESSION; break;
        }
        return result;
    }

    private void handleToolbarMenu(final BridgeShareWebParam.ShareEntity shareEntity, final BridgeCallback cb, final BridgeSource source, final String tag) {
        // A non-null channel marks a share tag; all other tags are handled by the branches below.
        final ShareChannel sharePlatform = platformFromTag(tag);
        // A share tag requires an entity; the one passed from invoke comes from getShareEntity,
        // which returns non-null for a PageBridgeSource.
        if(shareEntity == null && sharePlatform != null) {
            cb.onFail(BridgeError.NON_EMPTY_PARAMETER.getErrCode(), "分享数据为空");
            return;
        }
        if(sharePlatform != null) {
            // With showErrToast=true a missing app shows a toast instead of failing cb.
            shareOnPlatform(source, shareEntity, sharePlatform, cb, tag, true);
        } else if(TextUtils.equals("menu.copyurl", tag)) {
            // The cast relies on invoke's PageBridgeSource check. A non-empty copyUrl wins over
            // the page URL.
            ClipboardUtils.copyText(shareEntity != null && !TextUtils.isEmpty(shareEntity.copyUrl) ? shareEntity.copyUrl :
                    ((PageBridgeSource) source).pageConfig().data().getPageUrl());
            DGToast.showToast(source.context(), "已复制到剪切板");
            cb.onSuccess();
        } else if(TextUtils.equals("menu.refresh", tag) && source instanceof WebPageSource) {
            UrlLoader urlLoader = ((WebPageSource) source).getUrlLoader();
            if (urlLoader != null) {
                urlLoader.reload();
            }
            // cb.onSuccess is run after a 100 ms delay through ThreadUtils.runDelayed rather than
            // being called directly after reload.
            ThreadUtils.runDelayed(100L, cb::onSuccess);
        } else {
            // Any remaining tag is forwarded to the page as an onToolbarMenu event whose JSON
            // carries the tag.
            Map<String, String> map = new HashMap<>();
            map.put("tag", tag);
            source.eventController().sendEvent(source, "onToolbarMenu", BridgeJson.toJson(map));
        }
    }


    @Override
    public void invoke(final BridgeSource source, JSONObject jsonObject, final BridgeCallback cb) {
        // Unlike the webpage handler, a wrong source type here reports INNER_ERROR rather than
        // FUNCTION_NOT_IMPL.
        if(!(source instanceof PageBridgeSource)) {
            cb.onFail(BridgeError.INNER_ERROR.getErrCode(), "source need impl PageBridgeSource");
            return;
        }

        PageBridgeSource pageModel = (PageBridgeSource) source;

        SharePanelModel panelModel = getSharePanelModel(pageModel);
        // The entity is built, and stored in the page extras, before the panel check, so it exists
        // even when no panel is shown.
        final BridgeShareWebParam.ShareEntity shareEntity = getShareEntity(source);

        // A null panel model (no page panel and no moreMenus in config) ends the call without
        // opening a dialog.
        if(panelModel == null) {
            return;
        }
        // The entity is captured once when the dialog opens; each picked item's tag is routed to
        // handleToolbarMenu together with that entity and cb.
        SharePanelHelper.createPanelDialog(ActivityUtils.getActivityByContext(source.context()), panelModel, tag -> handleToolbarMenu(shareEntity, cb, source, tag)).show();
    }

    @Override
    public String getName() {
        return "showToolbarMenu";
    }

    public SharePanelModel getSharePanelModel(PageBridgeSource pageModel) {
        // A panel stored by the page under "page_share_panel" takes precedence over the config
        // menus.
        SharePanelModel panelModel = pageModel.getExtra("page_share_panel", SharePanelModel.class);
        if(panelModel != null) {
            return panelModel;
        }
        BridgeShareConfigBean defaultShareConfig = DGServiceManager.requiredGet(IDGConfigService.class).getBridgeShareConfigBean();

        // A null config bean or null moreMenus gives no panel; an empty list still gives a panel
        // with two empty rows.
        List<String> moreMenus = defaultShareConfig != null ? defaultShareConfig.moreMenus : null;

        if(moreMenus == null) {
            return null;
        }

        List<BaseShareItem> shareList = new ArrayList<>();
        List<BaseShareItem> menuList = new ArrayList<>();

        // Share channels go to the first row and copy-link and refresh to the second, in moreMenus
        // order; empty strings are skipped, unknown entries ignored, duplicates added again. E.g.
        // ["menu.share.qq", "", "menu.refresh", "x"] gives row one [QQ] and row two [Refresh].
        for(String menu: moreMenus) {
            if(TextUtils.isEmpty(menu)) {
                continue;
            }
            switch (menu) {
                case "menu.share.wxtimeline": shareList.add(new WechatMomentShareItem()); break;
                case "menu.share.wxsession": shareList.add(new WechatSessionShareItem()); break;
                case "menu.share.wxfavorite": shareList.add(new WechatFavoritesShareItem()); break;
                case "menu.share.qq": shareList.add(new QQShareItem()); break;
                case "menu.share.qzone": shareList.add(new QzoneShareItem()); break;
                case "menu.copyurl": menuList.add(new CopyLinkShareItem()); break;
                case "menu.refresh": menuList.add(new RefreshShareItem()); break;
            }
        }
        return new SharePanelModel(new SimpleShareRow(shareList), new SimpleShareRow(menuList));
    }

    public BridgeShareWebParam.ShareEntity getShareEntity(BridgeSource source) {
        if(!(source instanceof PageBridgeSource)) {
            return null;
        }
        PageBridgeSource pageModel = (PageBridgeSource) source;
        // Page-supplied data under "page_share_data" is the base; without it an empty entity is
        // created, so the result is non-null for any PageBridgeSource.
        BridgeShareWebParam.ShareEntity shareEntity = pageModel.getExtra("page_share_data", BridgeShareWebParam.ShareEntity.class);
        if (shareEntity == null) {
            shareEntity = new BridgeShareWebParam.ShareEntity();
        }
        BridgeShareConfigBean defaultShareConfig = DGServiceManager.requiredGet(IDGConfigService.class).getBridgeShareConfigBean();

        // The fallback order is the entity's own title, then the page title text, then the config
        // shareTitle.
        if(TextUtils.isEmpty(shareEntity.title)) {
            String title = pageModel.pageConfig().data().getTitleText();
            if (TextUtils.isEmpty(title) && defaultShareConfig != null) {
                title = defaultShareConfig.shareTitle;
            }
            shareEntity.title = title;
        }

        if(TextUtils.isEmpty(shareEntity.desc) && defaultShareConfig != null) {
            shareEntity.desc = defaultShareConfig.shareDesc;
        }

        // Only a WebPageSource can supply its page path as the URL.
        if(TextUtils.isEmpty(shareEntity.url) && source instanceof WebPageSource) {
            shareEntity.url = ((WebPageSource) source).pagePath();
        }

        // The icon default needs both a URL and a config bean; otherwise an empty icon is left as
        // it is.
        if(!TextUtils.isEmpty(shareEntity.url) && TextUtils.isEmpty(shareEntity.icon) && defaultShareConfig != null) {
            shareEntity.icon = defaultShareConfig.shareImage;
        }
        // Storing the filled entity under "page_share_data" means a later call that reads it back
        // finds these defaults already set, so they are not taken again from the page title or the
        // config.
        pageModel.putExtra("page_share_data", shareEntity);
        return shareEntity;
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

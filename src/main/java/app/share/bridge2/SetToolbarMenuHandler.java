/*
 * Handles setToolbarMenu by building a SharePanelModel from the page's menu request and storing it
 * on the page source under page_share_panel. Items come from three sources in order: visible
 * default menus from the params, then tags from the config service's moreMenus that no default
 * menu named, then custom menus as SimpleShareItem entries. createShareItem maps known tags to
 * item classes. addShareItem sends copy-link and refresh items to the more row and every other
 * item to the share row. Custom entries always go to the more row.
 */
package app.share.bridge2;

import android.text.TextUtils;

import com.zendemex.library.router.impl.service.DGServiceManager;
import com.zendemex.module.base.service.IDGConfigService;
import com.zendemex.module.model.config.BridgeShareConfigBean;
import com.zendemex.module.share.bean.BridgeToolBarMenuParam;
import com.zendemex.module.share.model.SharePanelModel;
import com.zendemex.module.share.model.item.BaseShareItem;
import com.zendemex.module.share.model.item.CopyLinkShareItem;
import com.zendemex.module.share.model.item.QQShareItem;
import com.zendemex.module.share.model.item.QzoneShareItem;
import com.zendemex.module.share.model.item.RefreshShareItem;
import com.zendemex.module.share.model.item.SimpleShareItem;
import com.zendemex.module.share.model.item.WechatFavoritesShareItem;
import com.zendemex.module.share.model.item.WechatMomentShareItem;
import com.zendemex.module.share.model.item.WechatSessionShareItem;
import com.zendemex.module.share.model.row.SimpleShareRow;

import app.core.bridge.api.BridgeResponse;
import app.core.bridge.api.BridgeSource;
import app.core.module.bridge.BridgeError;
import app.core.module.bridge.handler.AbstractBridgeHandler;
import app.core.module.bridge.page.PageBridgeSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置原生标题栏菜单
 **/
public class SetToolbarMenuHandler extends AbstractBridgeHandler<BridgeToolBarMenuParam> {

    /**
     * A null item, which comes from an empty or unknown tag, is dropped without error.
     */
    public final void addShareItem(List<BaseShareItem> shareList, List<BaseShareItem> moreList, BaseShareItem shareItem) {
        if (shareItem == null) return;
        if (shareItem instanceof CopyLinkShareItem || shareItem instanceof RefreshShareItem) {
            moreList.add(shareItem);
        } else {
            shareList.add(shareItem);
        }
    }

    /**
     * Maps a menu tag to its share item, carrying the given icon tag; empty or unknown tags give
     * null. Example: menu.copyurl gives a CopyLinkShareItem, which addShareItem then puts in the
     * more row.
     */
    public final BaseShareItem createShareItem(String itemTag, String iconTag) {
        if (TextUtils.isEmpty(itemTag)) return null;
        switch (itemTag) {
            case "menu.share.wxtimeline":
                return new WechatMomentShareItem(iconTag);
            case "menu.share.wxsession":
                return new WechatSessionShareItem(iconTag);
            case "menu.share.wxfavorite":
                return new WechatFavoritesShareItem(iconTag);
            case "menu.share.qq":
                return new QQShareItem(iconTag);
            case "menu.share.qzone":
                return new QzoneShareItem(iconTag);
            case "menu.copyurl":
                return new CopyLinkShareItem(iconTag);
            case "menu.refresh":
                return new RefreshShareItem(iconTag);
            default:
                return null;
        }
    }

    @Override
    public BridgeResponse execute(BridgeSource source, BridgeToolBarMenuParam params) {
        // The result is stored as a page extra, so only page sources can take it.
        if (!(source instanceof PageBridgeSource)) {
            return BridgeResponse.error(BridgeError.INNER_ERROR.getErrCode(), "source need impl IBridgePageConfig");
        }

        List<BridgeToolBarMenuParam.MenuEntity> defaultMenus = params.getDefaultMenus();
        List<BridgeToolBarMenuParam.MenuEntity> customMenus = params.getCustomMenus();

        List<BaseShareItem> shareList = new ArrayList<>();
        List<BaseShareItem> moreList = new ArrayList<>();

        // Collects the tags of every default entry, visible or hidden, so a hidden default also
        // blocks the same tag from the config. Example: a default menu.refresh with visiable false
        // adds no item, and a configured menu.refresh is then skipped as well.
        List<String> defaultTags = new ArrayList<>();
        if (defaultMenus != null) {//解析前端传值
            for (BridgeToolBarMenuParam.MenuEntity shareItem : defaultMenus) {
                if (shareItem == null || shareItem.tag == null) continue;

                // A repeated tag is recorded once, but each visible repeat still adds its own
                // item.
                if (!defaultTags.contains(shareItem.tag)) {
                    defaultTags.add(shareItem.tag);
                }
                if (shareItem.visiable) {
                    addShareItem(shareList, moreList, createShareItem(shareItem.tag, shareItem.icon));
                }
            }
        }

        IDGConfigService configService = DGServiceManager.requiredGet(IDGConfigService.class);
        BridgeShareConfigBean bridgeShareConfigBean = configService.getBridgeShareConfigBean();
        // A missing config bean or list just skips this step.
        List<String> moreMenus = bridgeShareConfigBean == null ? null : bridgeShareConfigBean.moreMenus;
        if (moreMenus != null) {
            for (String resItemTag : moreMenus) {
                if (defaultTags.contains(resItemTag)) {//过滤之前传值
                    continue;
                }
                // Items added from the config get no icon tag.
                addShareItem(shareList, moreList, createShareItem(resItemTag, null));
            }
        }

        if (customMenus != null) {//拓展菜单
            for (BridgeToolBarMenuParam.MenuEntity shareItem : customMenus) {
                // Custom entries bypass tag mapping and keep their own title, icon and tag.
                moreList.add(new SimpleShareItem(shareItem.title, shareItem.icon, shareItem.tag));
            }
        }

        SharePanelModel sharePanelModel = new SharePanelModel();
        // List order, default then config, becomes the display order within each row.
        sharePanelModel.setShareRow(new SimpleShareRow(shareList));
        sharePanelModel.setCustomRow(new SimpleShareRow(moreList));

        ((PageBridgeSource) source).putExtra("page_share_panel", sharePanelModel);
        return BridgeResponse.success();
    }

    @Override
    public String getName() {
        return "setToolbarMenu";
    }
}

/*
 * Fixed share-panel entry with its own ShareImageIds image, a fixed label and tag
 * "menu.share.wxfavorite". The no-arg constructor copies these into the fields, while the icon
 * constructor sets only mIcon.
 */
package com.zendemex.module.share.model.item;

import app.module.share.bridge.ShareImageIds;

public class WechatFavoritesShareItem extends BaseShareItem {
    public WechatFavoritesShareItem(String icon) {
        super(icon);
    }

    public WechatFavoritesShareItem() {
        super();
    }

    @Override
    public int getImageRes() {
        return ShareImageIds.wechatFavoritesIcon;
    }

    @Override
    public String getText() {
        return "微信收藏";
    }

    @Override
    public String getTagName() {
        return "menu.share.wxfavorite";
    }


}

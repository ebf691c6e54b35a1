/*
 * Fixed share-panel entry with its own ShareImageIds image, a fixed label and tag
 * "menu.share.wxtimeline". The no-arg constructor copies these into the fields, while the icon
 * constructor sets only mIcon.
 */
package com.zendemex.module.share.model.item;

import app.module.share.bridge.ShareImageIds;

public class WechatMomentShareItem extends BaseShareItem {
    public WechatMomentShareItem(String icon) {
        super(icon);
    }

    public WechatMomentShareItem() {
        super();
    }


    @Override
    public int getImageRes() {
        return ShareImageIds.wechatMomentIcon;
    }

    @Override
    public String getText() {
        return "朋友圈";
    }

    @Override
    public String getTagName() {
        return "menu.share.wxtimeline";
    }


}

/*
 * Fixed share-panel entry with its own ShareImageIds image, a fixed label and tag
 * "menu.share.wxsession". The no-arg constructor copies these into the fields, while the icon
 * constructor sets only mIcon.
 */
package com.zendemex.module.share.model.item;

import app.module.share.bridge.ShareImageIds;

public class WechatSessionShareItem extends BaseShareItem {
    public WechatSessionShareItem(String icon) {
        super(icon);
    }

    public WechatSessionShareItem() {
        super();
    }

    @Override
    public int getImageRes() {
        return ShareImageIds.wechatSessionIcon;
    }

    @Override
    public String getText() {
        return "微信";
    }

    @Override
    public String getTagName() {
        return "menu.share.wxsession";
    }


}

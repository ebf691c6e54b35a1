/*
 * Fixed share-panel entry with its own ShareImageIds image, a fixed label and tag "menu.open". The
 * no-arg constructor copies these into the fields, while the icon constructor sets only mIcon.
 */
package com.zendemex.module.share.model.item;

import app.module.share.bridge.ShareImageIds;

public class OtherAppShareItem extends BaseShareItem {
    public OtherAppShareItem(String icon) {
        super(icon);
    }

    public OtherAppShareItem() {
        super();
    }

    @Override
    public int getImageRes() {
        return ShareImageIds.openAppIcon;
    }

    @Override
    public String getText() {
        return "用其他应用打开";
    }

    @Override
    public String getTagName() {
        return "menu.open";
    }


}

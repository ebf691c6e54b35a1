/*
 * Fixed share-panel entry with its own ShareImageIds image, a fixed label and tag "menu.refresh".
 * The no-arg constructor copies these into the fields, while the icon constructor sets only mIcon.
 */
package com.zendemex.module.share.model.item;

import app.module.share.bridge.ShareImageIds;

public class RefreshShareItem extends BaseShareItem {
    public RefreshShareItem(String icon) {
        super(icon);
    }

    public RefreshShareItem() {
        super();
    }

    @Override
    public int getImageRes() {
        return ShareImageIds.refreshIcon;
    }

    @Override
    public String getText() {
        return "刷新";
    }

    @Override
    public String getTagName() {
        return "menu.refresh";
    }


}

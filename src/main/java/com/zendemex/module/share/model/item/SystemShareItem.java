/*
 * Fixed share-panel entry with its own ShareImageIds image, a fixed label and tag "menu.share".
 * The no-arg constructor copies these into the fields, while the icon constructor sets only mIcon.
 */
package com.zendemex.module.share.model.item;

import app.module.share.bridge.ShareImageIds;

public class SystemShareItem extends BaseShareItem {

    public SystemShareItem(String icon) {
        super(icon);
    }

    public SystemShareItem() {
        super();
    }

    @Override
    public int getImageRes() {
        return ShareImageIds.shareIcon;
    }

    @Override
    public String getText() {
        return "转发";
    }

    @Override
    public String getTagName() {
        return "menu.share";
    }


}

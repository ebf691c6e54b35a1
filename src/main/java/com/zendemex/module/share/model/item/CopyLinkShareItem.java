/*
 * Fixed share-panel entry with its own ShareImageIds image, a fixed label and tag "menu.copyurl".
 * The no-arg constructor copies these into the fields, while the icon constructor sets only mIcon.
 */
package com.zendemex.module.share.model.item;

import app.module.share.bridge.ShareImageIds;

public class CopyLinkShareItem extends BaseShareItem {

    public CopyLinkShareItem(String icon) {
        super(icon);
    }

    public CopyLinkShareItem() {
        super();
    }

    @Override
    public int getImageRes() {
        return ShareImageIds.copyLinkIcon;
    }

    @Override
    public String getText() {
        return "复制链接";
    }

    @Override
    public String getTagName() {
        return "menu.copyurl";
    }

}

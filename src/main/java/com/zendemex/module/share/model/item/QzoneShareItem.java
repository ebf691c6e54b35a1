/*
 * Fixed share-panel entry with its own ShareImageIds image, a fixed label and tag
 * "menu.share.qzone". The no-arg constructor copies these into the fields, while the icon
 * constructor sets only mIcon.
 */
package com.zendemex.module.share.model.item;

import app.module.share.bridge.ShareImageIds;

public class QzoneShareItem extends BaseShareItem {
    public QzoneShareItem(String icon) {
        super(icon);
    }

    public QzoneShareItem() {
        super();
    }

    @Override
    public int getImageRes() {
        return ShareImageIds.qzoneIcon;
    }

    @Override
    public String getText() {
        return "QQ空间";
    }

    @Override
    public String getTagName() {
        return "menu.share.qzone";
    }


}

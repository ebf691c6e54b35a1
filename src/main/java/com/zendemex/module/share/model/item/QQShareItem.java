/*
 * Fixed share-panel entry with its own ShareImageIds image, label "QQ" and tag "menu.share.qq".
 * The no-arg constructor copies these into the fields, while the icon constructor sets only mIcon.
 */
package com.zendemex.module.share.model.item;

import app.module.share.bridge.ShareImageIds;

public class QQShareItem extends BaseShareItem {

    public QQShareItem(String icon) {
        super(icon);
    }

    public QQShareItem() {
        super();
    }


    @Override
    public int getImageRes() {
        return ShareImageIds.qqIcon;
    }

    @Override
    public String getText() {
        return "QQ";
    }

    @Override
    public String getTagName() {
        return "menu.share.qq";
    }


}

/*
 * Fixed share-panel entry with its own ShareImageIds image, a fixed label and tag "menu.save". The
 * no-arg constructor copies these into the fields, while the icon constructor sets only mIcon.
 */
package com.zendemex.module.share.model.item;

import app.module.share.bridge.ShareImageIds;

public class SaveShareItem extends BaseShareItem {
    public SaveShareItem(String icon) {
        super(icon);
    }

    public SaveShareItem() {
        super();
    }

    @Override
    public int getImageRes() {
        return ShareImageIds.saveIcon;
    }

    @Override
    public String getText() {
        return "保存";
    }

    @Override
    public String getTagName() {
        return "menu.save";
    }


}

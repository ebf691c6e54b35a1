/*
 * Fixed share-panel entry with its own ShareImageIds image, a fixed label and tag
 * "menu.share.dtsession". The no-arg constructor copies these into the fields, while the icon
 * constructor sets only mIcon.
 */
package com.zendemex.module.share.model.item;

import app.module.share.bridge.ShareImageIds;

public class DingTlkShareItem extends BaseShareItem {
    public DingTlkShareItem(String icon) {
        super(icon);
    }

    public DingTlkShareItem() {
        super();
    }

    @Override
    public int getImageRes() {
        return ShareImageIds.dingtalkIcon;
    }

    @Override
    public String getText() {
        return "钉钉";
    }

    @Override
    public String getTagName() {
        return "menu.share.dtsession";
    }


}

/*
 * Base for one share-panel entry, exposing label, image resource, tag name and optional icon
 * through public fields and getters.
 */
package com.zendemex.module.share.model.item;

public abstract class BaseShareItem {

    /* 菜单名字 */
    public String mText;
    /* 图标icon */
    public int mImageRes;
    /* 图标TagName */
    public String mTagName;
    public String mIcon;

    /**
     * Fills the fields by calling the subclass overrides, which run before any subclass
     * constructor body.
     */
    public BaseShareItem() {
        mText = getText();
        mImageRes = getImageRes();
        mTagName = getTagName();
    }

    public abstract int getImageRes();

    public abstract String getText();

    public abstract String getTagName();

    public String getIcon() {
        return mIcon;
    }

    public BaseShareItem(String icon) {
        this.mIcon = icon;
    }
}

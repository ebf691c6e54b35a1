/*
 * Entry with a caller-supplied label, icon and tag, and image resource 0. The implicit super()
 * first sets mText and mTagName to null through these getters, and then the constructor assigns
 * them.
 */
package com.zendemex.module.share.model.item;

public class SimpleShareItem extends BaseShareItem {

    public SimpleShareItem(
            String text, String icon, final String tagName
    ) {
        mText = text;
        mIcon = icon;
        mTagName = tagName;
    }


    @Override
    public int getImageRes() {
        return 0;
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public String getTagName() {
        return mTagName;
    }

}

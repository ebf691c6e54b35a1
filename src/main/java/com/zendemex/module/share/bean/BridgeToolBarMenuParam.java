/*
 * Holds two lists of toolbar menu entries, default and custom, each entry with a tag, title, icon
 * and visibility flag. The class has only getters, so a list that was never filled is returned as
 * null.
 */
package com.zendemex.module.share.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BridgeToolBarMenuParam {


    private List<MenuEntity> defaultMenus;
    private List<MenuEntity> customMenus;

    public List<MenuEntity> getCustomMenus() {
        return customMenus;
    }

    public List<MenuEntity> getDefaultMenus() {
        return defaultMenus;
    }

    public static class MenuEntity {
        public String tag;
        public String title;
        public String icon;
        /**
         * True unless the source sets it to false, so entries show by default.
         */
        public boolean visiable = true;
    }
}

/*
 * Holds the two rows the share panel shows: the common share row and the custom row. Setters
 * return this so calls can be chained. Either row may stay null, and the panel layout then treats
 * that row as empty.
 */
package com.zendemex.module.share.model;

import com.zendemex.module.share.model.row.BaseShareRow;

public class SharePanelModel {

    // 常用分享
    private BaseShareRow shareRow;
    // 自定义
    private BaseShareRow customRow;

    public SharePanelModel() {
    }

    public BaseShareRow getCustomRow() {
        return customRow;
    }

    public BaseShareRow getShareRow() {
        return shareRow;
    }

    public SharePanelModel setCustomRow(BaseShareRow customRow) {
        this.customRow = customRow;
        return this;
    }

    public SharePanelModel setShareRow(BaseShareRow shareRow) {
        this.shareRow = shareRow;
        return this;
    }

    public SharePanelModel(BaseShareRow shareRow, BaseShareRow customRow) {
        this.shareRow = shareRow;
        this.customRow = customRow;
    }
}

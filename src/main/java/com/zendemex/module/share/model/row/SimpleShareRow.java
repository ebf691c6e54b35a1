/*
 * Concrete row. The list constructor keeps the caller's list object as items, so later addRowData
 * calls append to that same list.
 */
package com.zendemex.module.share.model.row;

import com.zendemex.module.share.model.item.BaseShareItem;

import java.util.List;

public class SimpleShareRow extends BaseShareRow {

    public SimpleShareRow(List<BaseShareItem> items) {
        this.items = items;
    }

    public SimpleShareRow() {
    }

    @Override
    public List<BaseShareItem> getAll() {
        return super.getAll();
    }
}

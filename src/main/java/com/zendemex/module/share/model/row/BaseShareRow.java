/*
 * Ordered list of share entries under an optional title. addRowData appends and returns this for
 * chaining. Both it and getAll replace a null list with a new empty one, so getAll never returns
 * null.
 */
package com.zendemex.module.share.model.row;

import com.zendemex.module.share.model.item.BaseShareItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShareRow  {

    public String title;

    public List<BaseShareItem> items = new ArrayList<>();

    public BaseShareRow addRowData(BaseShareItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        return this;
    }

    public List<BaseShareItem> getAll() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }


}

/*
 * Supplies the app module's data-binding mapper. It binds none of its own layouts and lists four
 * other mappers through collectDependencies instead. layoutTagIds and LayoutIds.idsByTag are
 * created empty and never filled here, so both getDataBinder overloads return null and getLayoutId
 * returns 0; BrIds maps only id 0.
 */
package com.galtavia.gkx.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 4 matches the four mappers added below, and the returned list keeps the order
        // in which they are added.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.zendemex.module.base.DataBinderMapperImpl());
        result.add(new com.zendemex.module.bridge.DataBinderMapperImpl());
        result.add(new com.zendemex.module.launcher.DataBinderMapperImpl());
        return result;
    }

    public static final SparseIntArray layoutTagIds = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get gives 0 for an absent key, so with the empty table this tag check is
        // skipped for every layoutId.
        if (layoutTagIds.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // A null or empty array returns null before view[0] is read.
        if (view == null || view.length == 0) {
            return null;
        }
        if (layoutTagIds.get(layoutId) > 0) {
            if (view[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // A missing tag gives null here, and the null check before unboxing turns it into 0
        // instead of throwing.
        Integer tmpVal = LayoutIds.idsByTag.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Gives "_all" for id 0 and null for any other id.
        return BrIds.namesById.get(id);
    }

    public static class BrIds {
        public static final SparseArray<String> namesById = new SparseArray<>(1);
        static{
            namesById.put(0, "_all");
        }
    }

    public static class LayoutIds {
        public static final HashMap<String, Integer> idsByTag = new HashMap<>(0);
    }
}

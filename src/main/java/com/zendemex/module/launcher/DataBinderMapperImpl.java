/*
 * Gets all its mappings by inheriting the base adapters mapper, and reports a new instance of that
 * same mapper as its only dependency.
 */
package com.zendemex.module.launcher;

import androidx.databinding.DataBinderMapper;

import java.util.Collections;
import java.util.List;

/**
 * The launcher module's mapper: the module has no binding layouts of its own, so it maps as the library's
 * mapper does, and depends on it.
 */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list from singletonList holds exactly one mapper and can't be changed.
        return Collections.singletonList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}

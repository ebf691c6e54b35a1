/*
 * Returns null for empty and web paths, strips the file scheme, and resolves relative paths
 * against the app's files directory.
 */
package com.zendemex.module.base.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zendemex.module.base.service.IDGMediaService;

import java.io.File;

/**
 * Page paths: "file://" urls and absolute paths as they are, others under the app's files.
 */
public class DGMediaServiceImpl implements IDGMediaService {

    private final Context context;

    public DGMediaServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public String toFilePath(String path) {
        // Any path beginning with http counts as web, https included.
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return null;
        }
        if (path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        // img/a.png becomes img/a.png inside getFilesDir, while /sdcard/a.png stays as it is.
        return path.startsWith("/") ? path : new File(context.getFilesDir(), path).getAbsolutePath();
    }
}

/*
 * Shares the file at path, using the Context and nameWithEx given.
 */
package com.zendemex.module.base.service;

import android.content.Context;

public interface IDGShareService {

    void shareFile(Context context, String path, String nameWithEx);
}

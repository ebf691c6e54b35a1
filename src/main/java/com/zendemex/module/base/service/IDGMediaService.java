/*
 * A single lookup from a page's path to a local file.
 */
package com.zendemex.module.base.service;

public interface IDGMediaService {

    /**
     * The local file path that a page's path names, or null.
     */
    String toFilePath(String path);
}

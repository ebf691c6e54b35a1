/*
 * The launcher group of the settings JSON; fields missing from it stay zero or null.
 */
package com.zendemex.module.model.config;

public class LauncherConfigBean {
    /** epoch milliseconds */
    public long startDate;
    public long endDate;
    /** seconds the launcher screen shows */
    public int countdown;
    public String imageUrl;
}

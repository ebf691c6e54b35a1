/*
 * One app version: its code, its name and a description.
 */
package com.zendemex.module.upgrade.bean;

public class AppVersionBean {
    public int versionCode;
    public String versionName;
    public String description;
}

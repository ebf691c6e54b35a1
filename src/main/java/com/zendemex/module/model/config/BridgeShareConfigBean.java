/*
 * The share group of the settings JSON, one field per key.
 */
package com.zendemex.module.model.config;

import java.util.List;

public class BridgeShareConfigBean {
    public String shareTitle;
    public String shareDesc;
    public String shareImage;
    public List<String> moreMenus;
}

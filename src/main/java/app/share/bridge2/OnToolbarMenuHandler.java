/*
 * Declares the onToolbarMenu bridge method with JSON parameters and adds nothing beyond its name.
 */
package app.share.bridge2;

import app.core.bridge.api.BridgeMethod;

import org.json.JSONObject;

/**
 * 原生标题栏菜单点击事件
 */
public class OnToolbarMenuHandler extends BridgeMethod<JSONObject> {

    @Override
    public String getName() {
        return "onToolbarMenu";
    }
}

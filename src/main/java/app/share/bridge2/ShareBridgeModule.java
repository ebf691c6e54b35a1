/*
 * Lists the share-related bridge APIs, creating a new instance of each of the ten handlers on
 * every getApis call, so two returned lists share no handler objects.
 */
package app.share.bridge2;

import app.core.bridge.api.BridgeApi;
import app.core.module.bridge.handler.BridgeModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册分享相关的bridge api
 **/
public class ShareBridgeModule extends BridgeModule {

    @Override
    public List<BridgeApi<?>> getApis() {
        List<BridgeApi<?>> apis = new ArrayList<>();
        apis.add(new GetLastRspDataHandler());
        apis.add(new ShareToAppHandler());
        apis.add(new NavigateToMiniProgramHandler());
        apis.add(new SetToolbarMenuHandler());
        apis.add(new ShareWebpageHandler());
        apis.add(new ToolbarMenuHandler());
        apis.add(new SetShareDataHandler());
        apis.add(new OnToolbarMenuHandler());
        apis.add(new OpenWxCustomerServiceHandler());
        apis.add(new WeixinAuthHandler());
        return apis;
    }
}

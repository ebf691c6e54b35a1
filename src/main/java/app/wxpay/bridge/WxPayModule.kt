/*
 * Registers WxPayHandler as this bridge module's only API, callable as wxpay.
 */
package app.wxpay.bridge

import app.core.module.bridge.handler.BridgeModule
import app.core.bridge.api.BridgeApi

class WxPayModule :BridgeModule(){
    override fun getApis(): List<BridgeApi<*>> {
        return mutableListOf(WxPayHandler())
    }
}

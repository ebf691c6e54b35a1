package app.wxpay.bridge

import app.bridge.base.BaseBridgeModule
import app.bridge.core.BridgeHandler

class WxPayModule :BaseBridgeModule(){
    /**
     * Registers the single handler this module exposes to the bridge.
     */
    override fun getHandlers(): MutableList<BridgeHandler<*>> {
        return mutableListOf(WxPayHandler())
    }
}

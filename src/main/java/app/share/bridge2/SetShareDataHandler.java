/*
 * Handles setShareData by storing the received share entity on a PageBridgeSource under
 * page_share_data. Any other source gets an inner error.
 */
package app.share.bridge2;

import com.zendemex.module.share.bean.BridgeShareWebParam;

import app.core.bridge.api.BridgeResponse;
import app.core.bridge.api.BridgeSource;
import app.core.module.bridge.BridgeError;
import app.core.module.bridge.handler.AbstractBridgeHandler;
import app.core.module.bridge.page.PageBridgeSource;

/**
 * 设置分享数据
 */
public class SetShareDataHandler extends AbstractBridgeHandler<BridgeShareWebParam.ShareEntity> {

    /**
     * Only stores the entity for later reads on the same page source; no share is started here.
     */
    @Override
    public BridgeResponse execute(BridgeSource source, BridgeShareWebParam.ShareEntity params) {
        if (source instanceof PageBridgeSource) {
            ((PageBridgeSource) source).putExtra("page_share_data", params);
            return BridgeResponse.success();
        }
        return BridgeResponse.error(BridgeError.INNER_ERROR.getErrCode(), "source need impl IBridgePageConfig");
    }

    @Override
    public String getName() {
        return "setShareData";
    }
}

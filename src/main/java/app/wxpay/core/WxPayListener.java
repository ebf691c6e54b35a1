/*
 * Gets one pay request's end: a user cancel, or a code, a message and extras.
 */
package app.wxpay.core;

import java.util.Map;

public interface WxPayListener {

    void onCancel();

    void onResult(int errCode, String errMsg, Map<String, Object> extras);
}

/*
 * Error codes a bridge call can answer with, 10001 to 10008 in declaration order. Each is paired
 * with a short Chinese message that reaches the page as msg.
 */
package app.core.module.bridge;

public enum BridgeError {
    INNER_ERROR(10001, "内部错误"),
    NON_EMPTY_PARAMETER(10002, "参数不可为空"),
    INVALID_PARAMETER_TYPE(10003, "参数类型错误"),
    PARAMETER_RANGE_ERROR(10004, "参数超出范围"),
    FUNCTION_NOT_IMPL(10005, "方法未实现"),
    USER_CANCEL(10006, "用户取消"),
    APP_NO_INSTALL(10007, "APP未安装"),
    THREAD_APP_ERROR(10008, "第三方应用错误");

    private final int errCode;
    private final String errMsg;

    BridgeError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}

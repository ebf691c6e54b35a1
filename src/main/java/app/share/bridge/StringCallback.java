package app.share.bridge;

/**
 * 字符串回调
 */
public interface StringCallback {

    /**
     * 返回结果
     *
     * @param result 结果字符串
     */
    void onResult(final String result);
}

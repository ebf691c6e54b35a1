/*
 * Retries a request when a successful HTTP response has a JSON body with errcode 52004 and a
 * timestamp field. The server timestamp sets DGJwtHelper.TIME_OFFSET, a fresh token is built, and
 * the request is sent again with its X-app-auth header replaced. Retries are counted per URL, and
 * any other outcome clears that URL's count. Because the body is read to inspect it, every path
 * that returns the original response rebuilds it with a new body made from the string that was
 * read.
 */
package com.zendemex.module.network.interceptor;

import android.text.TextUtils;

import com.zendemex.module.network.DGJwtHelper;

import app.core.base.log.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class TimestampInterceptor implements Interceptor {

    private static final String TIMESTAMP = "timestamp";
    private static final String ERR_CODE = "errcode";
    private static final int CODE_TIMESTAMP_INVALID = 52004;
    private static final int DEFAULT_RETRY_COUNT = 2;
    public static final String FWX_APP_AUTH = "X-app-auth";
    /**
     * Keyed by the full URL string, so concurrent requests to the same URL share one counter.
     */
    private final Map<String, Integer> retryCountMap = new ConcurrentHashMap<>(DEFAULT_RETRY_COUNT);

    /**
     * Highest number of retries allowed per URL; 2 unless set through the constructor.
     */
    private int mRetryCount = DEFAULT_RETRY_COUNT;

    public TimestampInterceptor() {

    }

    public TimestampInterceptor(int retryCount) {
        mRetryCount = retryCount;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String url = request.url().toString();
        if (!response.isSuccessful()) {
            retryCountMap.remove(url);
            return response;
        }

        ResponseBody body = response.body();
        // 确认结果为空
        if (body == null) {
            retryCountMap.remove(url);
            return response;
        }

        // 读取结果，判断是否需要进行重试操作
        String bodyString = body.string();
        if (TextUtils.isEmpty(bodyString)) {
            retryCountMap.remove(url);
            return response.newBuilder().body(ResponseBody.create(bodyString, body.contentType())).build();
        }

        try {
            JSONObject jsonObject = new JSONObject(bodyString);
            if (jsonObject.optInt(ERR_CODE) != CODE_TIMESTAMP_INVALID || !jsonObject.has(TIMESTAMP)) {
                retryCountMap.remove(url);
                return response.newBuilder().body(ResponseBody.create(bodyString, body.contentType())).build();
            }
            // 记录请求次数
            Integer count = retryCountMap.get(url);
            // With the default limit, the count goes from none to 1 and from 1 to 2 with a retry
            // each time; at 2 the check fails, the entry is removed and the error body is
            // returned, so at most two retries happen.
            if (count == null || count < mRetryCount) {
                retryCountMap.put(url, (count == null ? 1 : ++count));
                // 更新时间戳
                DGJwtHelper.TIME_OFFSET = jsonObject.optLong(TIMESTAMP) - System.currentTimeMillis() / 1000;
                String appAuth = DGJwtHelper.buildCompactJws();
                Request newRequest = request.newBuilder().removeHeader(FWX_APP_AUTH).addHeader(FWX_APP_AUTH, appAuth).build();
                // The retried response is returned as is without being inspected here; its count
                // stays in the map until a later response for the same URL clears it.
                return chain.proceed(newRequest);
            }
            retryCountMap.remove(url);
        } catch (Exception e) {
            Logger.logError("----->处理timestamp失败:%s", e.getMessage());
        }

        return response.newBuilder().body(ResponseBody.create(bodyString, body.contentType())).build();
    }
}

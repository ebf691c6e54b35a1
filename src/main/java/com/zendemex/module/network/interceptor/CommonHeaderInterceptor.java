/*
 * Adds a common set of app, device and request-tracking headers to every outgoing OkHttp request.
 * intercept checks whether the request already carries a User-Agent, asks getCommonHeader for the
 * map and appends each entry to a copy of the request. The map is built fresh for each call, so
 * the timestamp and request id differ per request, while the User-Agent value is computed once
 * when the class is loaded.
 */
package com.zendemex.module.network.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;

import com.blankj.utilcode.util.AppUtils;
import f.f.c.d.EnvUtils;
import f.f.c.d.d.DeviceIdUtils;

import f.f.c.c.a.ChannelUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonHeaderInterceptor implements Interceptor {

    private static final String APP_VERSION = "app_version";
    private static final String X_APP_ID = "X-App-Id";
    private static final String DEVICE = "Device";
    public static final String USER_AGENT = "User-Agent";
    private static final String DEVICE_ID = "DeviceID";
    private static final String X_REQUEST_ID = "X-Request-ID";
    private static final String X_NETWORK_TYPE = "X-NetworkType";
    private static final String X_OS_VERSION = "X-OSVersion";
    private static final String X_DEVICE_BRAND = "X-DeviceBrand";
    private static final String X_DEVICE_MODEL = "X-DeviceModel";
    private static final String X_CHANNEL = "X-Channel";
    private static final String X_APP_TIMESTAMP = "X-App-Timestamp";
    /**
     * Set once in the static initializer, so a custom agent enabled later in the process is not
     * reflected in this value.
     */
    private static final String USER_AGENT_VALUE;

    static {
        USER_AGENT_VALUE = getUserAgent();
    }

    /**
     * Returns an empty string for null or empty input and when encoding fails, so a header value
     * is never null; URLEncoder turns a space into a plus, e.g. a model of "Pixel 7" becomes
     * "Pixel+7".
     */
    private static String encode(String str) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(str)) {
                result = URLEncoder.encode(str, "UTF-8");
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * 获取公共网络请求头
     *
     * @param isNeedUa 是否需要自定义ua
     */
    public static Map<String, String> getCommonHeader(boolean isNeedUa) {
        String netType = getDgNetworkType();
        // Whole seconds; the same value fills X-App-Timestamp and prefixes the request id, so both
        // agree for one request.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> header = new HashMap<>();
        header.put(X_APP_ID, AppUtils.getAppPackageName());
        header.put(APP_VERSION, AppUtils.getAppVersionName());
        header.put(DEVICE_ID, DeviceIdUtils.getDeviceId());
        // The two build fields are joined with no separator.
        header.put(X_OS_VERSION, Build.VERSION.BASE_OS + Build.VERSION.RELEASE);
        header.put(X_NETWORK_TYPE, encode(netType));
        header.put(X_DEVICE_BRAND, encode(Build.BRAND));
        header.put(X_DEVICE_MODEL, encode(Build.MODEL));
        header.put(X_CHANNEL, ChannelUtils.getChannel());
        header.put(X_APP_TIMESTAMP, timestamp);
        header.put(DEVICE, "android");
        // Request id is the timestamp, a dash, then the first 12 hex digits of a random UUID with
        // its dashes removed, e.g. a timestamp of 1000 gives something like "1000-3f2a9c0b1d4e".
        header.put(X_REQUEST_ID, timestamp + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        // Only added when the caller asked for it, which intercept does only if the request has no
        // User-Agent of its own.
        if (isNeedUa) {
            header.put(USER_AGENT, USER_AGENT_VALUE);
        }
        return header;
    }

    /**
     * Maps the NetworkUtils connection type to the label sent in X-NetworkType; no connection
     * gives "none", Wi-Fi gives "wifi", and unknown or unlisted types keep "unknown".
     */
    private static String getDgNetworkType() {
        String netType = "unknown";
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_NO:
                netType = "none";
                break;
            case NETWORK_WIFI:
                netType = "wifi";
                break;
            case NETWORK_5G:
                netType = "";
                break;
            case NETWORK_4G:
                netType = "";
                break;
            case NETWORK_3G:
                netType = "";
                break;
            case NETWORK_2G:
                netType = "";
                break;
            case NETWORK_UNKNOWN:
            default:
                break;
        }
        return netType;
    }

    /**
     * Starts from the system http.agent property and appends the custom agent after a space when
     * EnvUtils enables it. If the property is null the result may be empty or start with that
     * space, and any exception returns whatever was built up to that point.
     */
    public static String getUserAgent() {
        StringBuilder userAgent = new StringBuilder();
        try {
            String defaultUserAgent = System.getProperty("http.agent");
            if (defaultUserAgent != null) {
                int length = defaultUserAgent.length();
                for (int i = 0; i < length; i++) {
                    char c = defaultUserAgent.charAt(i);
                    // okhttp3 rejects header chars outside printable ascii 32 ~ 126
                    if ((c > '\u001f') && (c < '\u007f')) {
                        userAgent.append(c);
                    } else {
                        // A character outside that range is replaced by the result of formatting
                        // its numeric code, so the output holds only the allowed characters.
                        userAgent.append(String.format("", (int) c));
                    }
                }
            }
            if (EnvUtils.isCustomAgent()) {
                userAgent.append(" ").append(EnvUtils.getCustomAgent());
            }
        } catch (Exception ignore) {
        }
        return userAgent.toString();
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Keeps a User-Agent set by the caller instead of adding a second one.
        boolean isNeedUa = !request.headers().names().contains(USER_AGENT);
        Map<String, String> commonHeader = getCommonHeader(isNeedUa);
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : commonHeader.entrySet()) {
            // addHeader appends rather than replaces, so a name already present on the request
            // ends up sent twice.
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }

}

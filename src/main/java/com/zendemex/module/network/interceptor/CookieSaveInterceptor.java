/*
 * Copies cookies from each response into the java.net cookie store held by
 * DGOkHttpManager.INSTANCE. After the request proceeds, every Set-Cookie and Set-Cookie2 value is
 * parsed with HttpCookie and each cookie is stored under the request's URI. The response is
 * returned untouched, and parse or store failures are only logged.
 */
package com.zendemex.module.network.interceptor;

import android.text.TextUtils;

import com.zendemex.module.network.DGOkHttpManager;

import app.core.base.log.Logger;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 主动回种 Cookie
 */
public class CookieSaveInterceptor implements Interceptor {

    @SuppressWarnings("NullableProblems")
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Header names are matched case-insensitively, and one header value may carry several
        // cookies.
        for (String headerName : response.headers().names()) {
            if (headerName == null) {
                continue;
            }
            if (headerName.equalsIgnoreCase("Set-Cookie2") || headerName.equalsIgnoreCase("Set-Cookie")) {
                List<String> headerValues = response.headers().values(headerName);
                for (String headerValue : headerValues) {
                    if (TextUtils.isEmpty(headerValue)) {
                        continue;
                    }
                    // Starting from an empty list means a value that fails to parse adds nothing
                    // and the loop moves on to the next value.
                    List<HttpCookie> cookies = Collections.emptyList();
                    try {
                        cookies = HttpCookie.parse(headerValue);
                    } catch (IllegalArgumentException ex) {
                        Logger.logError("------>处理Set-Cookie异常 cookie不规范:%s", ex);
                    } catch (NullPointerException ex) {
                        Logger.logError("------>处理Set-Cookie异常 cookie为空:%s", ex);
                    }
                    for (HttpCookie cookie : cookies) {
                        try {
                            // Cookies are stored against the URI of the request this interceptor
                            // passed down the chain; a failure on one cookie is logged and the
                            // remaining cookies are still stored.
                            DGOkHttpManager.INSTANCE.getJavaNetCookieStore().add(request.url().uri(), cookie);
                        }catch (RuntimeException t){
                            Logger.logError("", t);
                        }
                    }
                }
            }
        }
        return response;
    }
}

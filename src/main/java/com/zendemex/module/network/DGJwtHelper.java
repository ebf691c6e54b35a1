/*
 * Builds short-lived HS256-signed JWT strings from an app secret that is cached in static fields,
 * with the issue time shifted by a shared clock offset. The key and secret are read lazily from
 * the config service when the cache is empty, or set directly through updateJWTInfo. TIME_OFFSET
 * is written by TimestampInterceptor when the server reports a timestamp error, so the next
 * buildCompactJws call signs with the corrected time.
 */
package com.zendemex.module.network;

import android.text.TextUtils;
import android.util.Base64;

import com.zendemex.library.router.impl.service.DGServiceManager;
import com.zendemex.module.base.service.IDGConfigService;
import com.zendemex.module.model.config.AppEnvironmentConfigBean;

import com.blankj.utilcode.util.AppUtils;
import app.core.base.log.Logger;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class DGJwtHelper {

    /**
     * Seconds added to the device clock before the claims are built. It is volatile so that a
     * value written on one network thread is seen by a token build running on another.
     */
    public static volatile long TIME_OFFSET = -1;
    private static String sDGAppKey;
    private static String sDGAppSecret;

    /**
     * Returns an empty string when no secret can be found; otherwise the token's validity window
     * runs from the adjusted now to now plus 600 seconds, e.g. an adjusted now of 1000 gives a
     * not-before of 1000 and an expiry of 1600.
     */
    public synchronized static String buildCompactJws(){
        long now = System.currentTimeMillis()/1000;
        now += TIME_OFFSET;

        String jwtSecret = getJwtSecret();
        if (TextUtils.isEmpty(jwtSecret)) {
            Logger.log("");
            return "";
        }
        // The signing key handed to signWith is the URL-safe Base64 form of the secret's bytes,
        // not the raw secret.
        String secret = Base64.encodeToString(jwtSecret.getBytes(), Base64.URL_SAFE);
        long exp = now + 10 * 60;
        long nbf = now;

        Map<String, Object> header = new HashMap<>();
        header.put("", SignatureAlgorithm.HS256.getValue());
        header.put("", "");

        JSONObject jsonClaims = new JSONObject();
        try {
            jsonClaims.put("", AppUtils.getAppPackageName());
            jsonClaims.put("", nbf);
            jsonClaims.put("exp", exp);
            jsonClaims.put("uuid", UUID.randomUUID().toString());
            jsonClaims.put("platform", "Android");
            jsonClaims.put("version", AppUtils.getAppVersionName());

        } catch (Exception ignore) {
            Logger.log("");
        }

        String payload = jsonClaims.toString();
        return Jwts.builder()
                .setHeader(header)
                .setPayload(payload)
                .signWith(SignatureAlgorithm.HS256, secret)
                .compact();
    }

    /**
     * Caches the key after the first non-empty read; if the config service is not registered, the
     * current cached value (possibly null) is returned and the lookup is tried again on the next
     * call.
     */
    public static String getJwtKey() {
        if (TextUtils.isEmpty(sDGAppKey)) {
            IDGConfigService configService = DGServiceManager.get(IDGConfigService.class);
            if (configService != null) {
                sDGAppKey = configService.getAppEnvironmentConfig().key;
            }
        }
        return sDGAppKey;
    }

    public static String getJwtSecret() {
        if (TextUtils.isEmpty(sDGAppSecret)) {
            IDGConfigService configService = DGServiceManager.get(IDGConfigService.class);
            if (configService != null) {
                sDGAppSecret = configService.getAppEnvironmentConfig().secret;
            }
        }
        return sDGAppSecret;
    }

    /**
     * Overwrites both cached values unconditionally; an empty value makes the matching getter
     * reload from the config service on its next call. The bean must not be null.
     */
    public static void updateJWTInfo(AppEnvironmentConfigBean appEnvironmentConfigBean){
        sDGAppKey = appEnvironmentConfigBean.key;
        sDGAppSecret = appEnvironmentConfigBean.secret;
    }
}

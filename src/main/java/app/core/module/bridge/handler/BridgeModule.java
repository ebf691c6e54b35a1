/*
 * Keeps one process-wide table from api name to api, filled by register; the web container looks
 * apis up here on every call.
 */
package app.core.module.bridge.handler;

import app.core.bridge.api.BridgeApi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A group of bridge apis. Registered modules make their apis callable by name.
 */
public abstract class BridgeModule {

    private static final Map<String, BridgeApi<?>> APIS = new ConcurrentHashMap<>();

    public abstract List<BridgeApi<?>> getApis();

    public static void register(BridgeModule module) {
        for (BridgeApi<?> api : module.getApis()) {
            // A later api with the same name replaces the earlier one.
            APIS.put(api.getName(), api);
        }
    }

    public static BridgeApi<?> findApi(String name) {
        // ConcurrentHashMap rejects null keys, so a null name is answered with null before the
        // lookup.
        return name == null ? null : APIS.get(name);
    }
}

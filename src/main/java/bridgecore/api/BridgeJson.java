/*
 * Turns any object into JSON text through one shared Gson instance.
 */
package bridgecore.api;

import com.google.gson.Gson;

public final class BridgeJson {

    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}

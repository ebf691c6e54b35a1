/*
 * Map of result fields that the web container sends as one object. fromMap copies the given
 * entries, and a null map gives an empty result.
 */
package app.core.bridge.api;

import java.util.HashMap;
import java.util.Map;

/**
 * A result's fields, handed to the page as one JSON object.
 */
public class BridgeResult extends HashMap<String, Object> {

    public static BridgeResult fromMap(Map<String, ?> map) {
        BridgeResult result = new BridgeResult();
        if (map != null) {
            result.putAll(map);
        }
        return result;
    }
}

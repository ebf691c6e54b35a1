/*
 * Reloads, or loads a url together with a map of extra strings.
 */
package bridgecore.web;

import java.util.Map;

public interface UrlLoader {

    void reload();

    void load(String url, Map<String, String> extras);
}

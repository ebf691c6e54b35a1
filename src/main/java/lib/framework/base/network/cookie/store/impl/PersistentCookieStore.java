/*
 * Answers lookups from an in-memory JDK cookie store and mirrors each add and remove into
 * SharedPreferences. The constructor refills memory from the saved entries. Each entry's key is
 * domain, path and name joined by bars, and its value is the uri, a newline and a Set-Cookie2
 * header built by header. The methods are synchronized, so memory and preferences change together.
 */
package lib.framework.base.network.cookie.store.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * A cookie store kept in SharedPreferences, so cookies outlive the process. One entry a cookie:
 * its uri and its header text.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS = "dg_cookie_store";

    private final SharedPreferences prefs;
    private final CookieStore memory = new CookieManager().getCookieStore();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String key : prefs.getAll().keySet()) {
            String value = prefs.getString(key, "");
            // Entries without a newline are skipped but left in place.
            int split = value.indexOf('\n');
            if (split < 0) {
                continue;
            }
            try {
                for (HttpCookie cookie : HttpCookie.parse(value.substring(split + 1))) {
                    memory.add(URI.create(value.substring(0, split)), cookie);
                }
            } catch (IllegalArgumentException ignored) {
                // An entry whose uri or header fails to parse is deleted, so it isn't read again
                // on every start.
                prefs.edit().remove(key).apply();
            }
        }
    }

    private static String key(URI uri, HttpCookie cookie) {
        // The cookie's own domain comes first, else the uri host, else empty. Cookie sid with path
        // / and no domain from host a.com gives a.com|/|sid, and a null path shows as null.
        String domain = cookie.getDomain() != null ? cookie.getDomain() : uri == null ? "" : uri.getHost();
        return domain + "|" + cookie.getPath() + "|" + cookie.getName();
    }

    private static String header(HttpCookie cookie) {
        StringBuilder text = new StringBuilder("Set-Cookie2:").append(cookie.getName()).append('=').append(cookie.getValue());
        if (cookie.getDomain() != null) text.append(";Domain=").append(cookie.getDomain());
        if (cookie.getPath() != null) text.append(";Path=").append(cookie.getPath());
        // A cookie with no max age (-1) is saved without one.
        if (cookie.getMaxAge() >= 0) text.append(";Max-Age=").append(cookie.getMaxAge());
        if (cookie.getSecure()) text.append(";Secure");
        return text.append(";Version=1").toString();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        memory.add(uri, cookie);
        // A cookie with the same domain, path and name overwrites the earlier entry, and a null
        // uri is saved as an empty string.
        prefs.edit().putString(key(uri, cookie), (uri == null ? "" : uri.toString()) + "\n" + header(cookie)).apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return memory.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return memory.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return memory.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // The saved entry is removed whether or not memory held the cookie, and the result reports
        // memory only.
        prefs.edit().remove(key(uri, cookie)).apply();
        return memory.remove(uri, cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        prefs.edit().clear().apply();
        return memory.removeAll();
    }
}

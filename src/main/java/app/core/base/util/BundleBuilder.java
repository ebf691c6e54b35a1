/*
 * Fills one Bundle through chained puts; build hands back that same instance, so puts made after
 * build still change it.
 */
package app.core.base.util;

import android.os.Bundle;

public class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}

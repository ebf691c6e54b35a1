/*
 * Reads the app's manifest meta-data and uses it in two ways: single entries come back as strings,
 * and every entry whose key is a class name and whose value equals a marker is turned into a new
 * instance by reflection. Each call asks the package manager for the bundle again, so nothing is
 * cached between calls.
 */
package app.common.tools.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of the application's meta-data in the manifest.
 */
public final class AppConfig {

    private static Bundle metaData() {
        Context app = Utils.getApp();
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without meta-data gives null here; returning an empty bundle lets the
            // callers read keys without a null check.
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static String getValue(String key) {
        Object value = metaData().get(key);
        // Non-string entries such as integers or booleans come back as text, e.g. 5 becomes "5";
        // an absent key gives null.
        return value == null ? null : String.valueOf(value);
    }

    /**
     * One instance of each class whose meta-data entry has the given value.
     */
    public static <T> List<T> newInstances(String value, Class<T> type) {
        Bundle metaData = metaData();
        List<T> result = new ArrayList<>();
        for (String name : metaData.keySet()) {
            // Only string values can equal the marker, so a numeric or boolean entry is never
            // instantiated.
            if (!value.equals(metaData.get(name))) {
                continue;
            }
            try {
                // Each named class needs a no-argument constructor, and one reflective failure
                // aborts the whole call. The result follows the bundle's key-set order, which is
                // not manifest order.
                result.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create module " + name, e);
            }
        }
        return result;
    }
}

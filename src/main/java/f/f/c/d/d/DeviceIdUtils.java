/*
 * On the first call, makes a random UUID without dashes (32 hex characters), saves it in private
 * SharedPreferences and returns it. Later calls read back the same value. The lock stops two first
 * calls in this process from making different ids.
 */
package f.f.c.d.d;

import android.content.SharedPreferences;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.util.UUID;

/**
 * An id made once for this installation and kept.
 */
public final class DeviceIdUtils {

    public static synchronized String getDeviceId() {
        SharedPreferences prefs = Utils.getApp().getSharedPreferences("dg_device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}

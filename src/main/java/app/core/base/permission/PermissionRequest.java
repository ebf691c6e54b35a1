/*
 * Builds a request from the permissions given, runs it through utilcode's PermissionUtils and
 * turns either outcome into one onPermissionFallback call with the denied list and a
 * permanent-denial flag.
 */
package app.core.base.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions (through utilcode's transparent activity when one is not granted) and hands
 * the denied ones to the callback.
 */
public class PermissionRequest {

    /**
     * request can run before permissions is ever called, so this never holds null.
     */
    private String[] permissions = new String[0];

    public static PermissionRequest with(Context context) {
        return new PermissionRequest();
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(PermissionCallback callback) {
        PermissionUtils.permission(permissions).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(@NonNull List<String> granted) {
                // A full grant is reported as an empty list with isAlwaysDenied false.
                callback.onPermissionFallback(new ArrayList<String>(), false);
            }

            @Override
            public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                // Temporarily denied permissions come first, then the permanently denied ones. One
                // permanent denial sets the flag, e.g. camera denied and location denied forever
                // gives [camera, location] and true.
                List<String> all = new ArrayList<>(denied);
                all.addAll(deniedForever);
                callback.onPermissionFallback(all, !deniedForever.isEmpty());
            }
        }).request();
    }
}

/*
 * with starts a new helper, and each permission call adds names to one list, duplicates kept.
 * request hands the names to PermissionRequest and turns its result into onGranted or onDenied.
 */
package lib.framework.base.permission;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.base.permission.PermissionDispatcher;
import app.core.base.permission.PermissionRequest;

/**
 * Granted and denied callbacks over PermissionRequest.
 */
public class PermissionHelper {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private PermissionHelper(Context context) {
        this.context = context;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    public PermissionHelper permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(PermissionCallback callback) {
        PermissionRequest.with(context).permissions(permissions.toArray(new String[0]))
                .request(new app.core.base.permission.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List deniedPermissions, boolean isAlwaysDenied) {
                        // An empty denied list means every permission was granted, so the whole
                        // requested list goes out with isAll true. Any denial, even a partial one,
                        // is reported only through onDenied.
                        if (deniedPermissions.isEmpty()) {
                            callback.onGranted(permissions, true);
                        } else {
                            // The raw list is copied into a new list of strings before it reaches
                            // the callback.
                            callback.onDenied(new ArrayList<String>(deniedPermissions), isAlwaysDenied);
                        }
                    }

                    @Override
                    public void onPermissionFallback(List deniedPermissions, boolean isAlwaysDenied) {
                        // Fallback results go to PermissionDispatcher together with this same
                        // callback object.
                        PermissionDispatcher.dispatch(this, deniedPermissions, isAlwaysDenied);
                    }
                });
    }
}

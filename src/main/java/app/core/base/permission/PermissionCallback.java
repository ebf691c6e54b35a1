/*
 * Two-stage permission answer: the raw one from PermissionRequest, then the one
 * PermissionDispatcher posts to the main thread. An empty denied list means everything was
 * granted.
 */
package app.core.base.permission;

import java.util.List;

public interface PermissionCallback {

    /**
     * The answer, on the main thread, after PermissionDispatcher.
     */
    void onPermissionResult(List deniedPermissions, boolean isAlwaysDenied);

    /**
     * The raw answer of the request; implementations hand it to PermissionDispatcher.
     */
    void onPermissionFallback(List deniedPermissions, boolean isAlwaysDenied);
}

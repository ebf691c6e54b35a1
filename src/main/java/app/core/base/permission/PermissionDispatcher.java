/*
 * Forwards a raw permission answer to onPermissionResult through the main-thread handler, so even
 * a main-thread caller gets it on a later loop turn.
 */
package app.core.base.permission;

import java.util.List;

import app.core.base.thread.ThreadUtils;

public final class PermissionDispatcher {

    public static void dispatch(PermissionCallback callback, List deniedPermissions, boolean isAlwaysDenied) {
        ThreadUtils.post(() -> callback.onPermissionResult(deniedPermissions, isAlwaysDenied));
    }
}

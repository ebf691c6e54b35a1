/*
 * Receives a request's granted list with isAll, or its denied list with isNeverAsk.
 */
package lib.framework.base.permission;

import java.util.List;

public interface PermissionCallback {

    void onGranted(List<String> permissions, boolean isAll);

    void onDenied(List<String> permissions, boolean isNeverAsk);
}

/*
 * Tells whether the current process is a secondary one, whose name has a colon after the package,
 * so init can return early there. A null process name counts as the main process.
 */
package app.common.tools.util;

import android.app.Application;
import android.os.Build;

import com.blankj.utilcode.util.ProcessUtils;

/**
 * The framework starts in the main process only; the app's other processes ("package:name") skip
 * its init.
 */
public final class InitGuard {

    public static boolean shouldSkipInit() {
        String process = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName()
                : ProcessUtils.getCurrentProcessName();
        return process != null && process.contains(":");
    }
}

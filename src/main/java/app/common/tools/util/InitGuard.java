package app.common.tools.util;

import com.blankj.utilcode.util.ProcessUtils;

/**
 * The framework starts in the main process only; other processes of the app skip its init.
 */
public final class InitGuard {

    public static boolean shouldSkipInit() {
        return !ProcessUtils.isMainProcess();
    }
}

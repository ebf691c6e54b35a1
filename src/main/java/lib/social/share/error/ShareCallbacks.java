package lib.social.share.error;

import android.os.Handler;
import android.os.Looper;

/**
 * Share results reach listeners on the main thread.
 */
public final class ShareCallbacks {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}

/*
 * Handlers and ShareAction send listener callbacks through ThreadUtils.post instead of calling
 * them inline.
 */
package lib.social.share.error;

import app.core.base.thread.ThreadUtils;

/**
 * Share results reach listeners on the main thread.
 */
public final class ShareCallbacks {

    public static void post(Runnable runnable) {
        ThreadUtils.post(runnable);
    }
}

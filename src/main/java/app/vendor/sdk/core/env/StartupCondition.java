/*
 * Reports whether the user is unlocked, through UserManagerCompat. Before the first unlock after
 * boot only device-protected storage is readable, so start has to wait for this.
 */
package app.vendor.sdk.core.env;

import androidx.core.os.UserManagerCompat;

import com.blankj.utilcode.util.Utils;

/**
 * Start needs the user's storage, which is locked during direct boot until the user unlocks.
 */
public final class StartupCondition {

    public static boolean isMet() {
        return UserManagerCompat.isUserUnlocked(Utils.getApp());
    }
}

/*
 * Holds one fixed resource id as a compile-time int constant.
 */
package app.update.rom;

public final class ShareResIds {

    public static final int resId = 2131427778;
}

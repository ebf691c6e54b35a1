/*
 * Turns an installed app's launcher icon into a Bitmap. On API 26 and up, loadAppIcon returns a
 * BitmapDrawable icon's own bitmap, or flattens an adaptive icon by drawing its background and
 * then its foreground into a new bitmap. Any other drawable type, an unknown package, or an older
 * API level yields null. loadCurrentAppIcon applies this to the calling app, and below API 26
 * falls back to a direct BitmapDrawable cast.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

public class AppIconUtils {

    /**
     * 获取应用icon的Bitmap, 只在 android o 以上有效, 否者返回 null
     * @param pm PackageManager
     * @param packageName 包名
     * @return Bitmap
     */
    public static Bitmap loadAppIcon(PackageManager pm, String packageName){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        try {
            // Throws NameNotFoundException for a package that is not installed; that case is
            // caught below and ends in null.
            Drawable drawable = pm.getApplicationIcon(packageName);
            if( drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else if( drawable instanceof AdaptiveIconDrawable) {
                // The background goes in slot 0 so the foreground is painted over it; swapping
                // them would hide the foreground behind the background.
                Drawable[] layers = new Drawable[2];
                layers[0] = ((AdaptiveIconDrawable) drawable).getBackground();
                layers[1] = ((AdaptiveIconDrawable) drawable).getForeground();
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                // The bitmap takes the layer drawable's intrinsic size, and the bounds set next
                // match it so both layers fill the whole canvas.
                Bitmap bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
                return bitmap;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap loadCurrentAppIcon(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return loadAppIcon(context.getPackageManager(), context.getPackageName());
        }
        try {
            // Below API 26 the icon is assumed to be a BitmapDrawable; any other type throws
            // ClassCastException, which the broad catch turns into null.
            return ((BitmapDrawable)context.getPackageManager().getApplicationIcon(context.getPackageName())).getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

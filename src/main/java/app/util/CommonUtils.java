/*
 * Static helpers for bitmaps, files, dialogs, package lookups and MD5 hashing, several of which
 * share the application Context held in appContext. Bitmaps move between objects and bytes through
 * compressBitmap, which always encodes PNG, and decodeSampledBitmap, which uses calcSampleSize to
 * downsample while decoding. compressBitmapToSize shrinks a bitmap with scaleBitmap, step by step,
 * until its PNG encoding fits a byte limit. setContext must be called before getShareDir or
 * getSharePath, since those dereference appContext directly.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 工具类
 */
public class CommonUtils {

    /**
     * Process-wide Context set through setContext; while it is null, getPackageName returns an
     * empty string and isPackageInstalled returns false.
     */
    public static Context appContext;

    public static boolean isNotEmpty(byte[] bytes){
        return bytes != null&& bytes.length > 0;
    }

    /**
     * 获取byte[]
     */
    public static byte[] bitmapToBytes(Bitmap bitmap){
        return compressBitmap(bitmap,false);
    }

    /**
     * 压缩
     */
    public static byte[] compressBitmap(Bitmap bitmap,boolean recycle){
        if (bitmap == null || bitmap.isRecycled()){
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output; the byte size
        // depends only on the pixels and dimensions.
        bitmap.compress(Bitmap.CompressFormat.PNG,100,bos);
        // With recycle true, the caller's bitmap becomes unusable after this call; the encoded
        // bytes already sit in bos, so recycling here loses nothing.
        if (recycle){
            bitmap.recycle();
        }
        byte[] bytes = bos.toByteArray();
        closeQuietly(bos);
        return bytes;
    }


    /**
     * 解码/加载位图
     *
     * @param bytes 图片image byte[]
     * @param reqWidth 请求宽
     * @param reqHeight 请求高
     * @return Bitmap 位图对象
     */
    public static Bitmap decodeSampledBitmap(byte[] bytes, int reqWidth, int reqHeight){
        if (isNotEmpty(bytes)){
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image dimensions into options, without allocating
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes,0,bytes.length,options);
                // For example, a 4000x3000 image requested at 1000x1000 gives max(4, 3) = 4, so
                // inSampleSize becomes 4. A ratio such as 1.5 truncates to 1, and an image that
                // already fits gets -1 and is decoded at full size. BitmapFactory rounds the
                // sample size down to a power of two.
                int ratio = (int)calcSampleSize(options.outWidth,options.outHeight,reqWidth,reqHeight);
                if (ratio > 0){
                    options.inSampleSize = ratio;
                }
                // Must be reset before the second decode; otherwise that decode would again return
                // no bitmap.
                options.inJustDecodeBounds = false;

                return BitmapFactory.decodeByteArray(bytes,0,bytes.length,options);
            }catch (Exception e){
                //ignore
            }
        }

        return null;
    }

    public static void closeQuietly(Closeable closeable){

        try {
            if (closeable != null){
                closeable.close();
            }
        }catch (Exception e){
            //ignore
        }
    }

    public static byte[] compressToMaxSize(Bitmap sourceBitmap, long maxSize){
        Bitmap bitmap = compressBitmapToSize(sourceBitmap,maxSize);
        return bitmap != null ? bitmapToBytes(bitmap) : null;
    }

    public static File ensureDir(String dirPath){
        File f = new File(dirPath);
        if (!f.exists()){
            f.mkdirs();
        }
        // Returns null when creation failed or when the path already exists as a regular file.
        return f.exists() && f.isDirectory() ? f : null;
    }

    public static byte[] readFileBytes(File file){
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        byte[] bytes = null;
        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            // Reads in 1 KB chunks until read returns -1. The result is null if opening or reading
            // throws, and an empty array for an empty file.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1){
                bos.write(buffer,0,len);
            }
            bytes = bos.toByteArray();
        }catch (IOException e){
            LogUtils.logError(e);
        }finally {
            closeQuietly(fis);
            closeQuietly(bos);
        }

        return bytes;
    }

    /**
     * 获取文件的大小
     */
    public static int getFileSize(File file) {

        int size = 0;
        if (file != null){
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The count from available() on a freshly opened stream is taken as the file size;
                // a missing or unreadable file leaves size at 0.
                size = fis.available();
            }catch (Throwable t){
                //ignore
            }finally {
                closeQuietly(fis);
            }
        }

        return size;
    }

    public static int getByteLength(byte[] bytes) {
        return bytes != null ? bytes.length : 0;
    }

    public static Context getContext(){
        return appContext;
    }

    public static String getPackageName(){
        return appContext == null ? "" : appContext.getPackageName();
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * 计算缩放比
     *
     * @param outWidth 原宽
     * @param outHeight 原高
     * @param reqWidth 目标宽
     * @param reqHeight 目标高
     * @return float 缩放比
     */
    public static float calcSampleSize(float outWidth, float outHeight, float reqWidth, float reqHeight){
        // Returns -1 when the image fits in both dimensions, meaning no downsampling. Otherwise it
        // returns the larger of the two shrink factors, e.g. 3000x1000 against 1000x1000 gives
        // max(3, 1) = 3.
        if (outWidth <= reqWidth && outHeight <= reqHeight){
            return -1;
        }
        return Math.max(outWidth / reqWidth,outHeight / reqHeight);
    }
    public static String getShareDir(){
        // Needs appContext set, because getContext() is dereferenced directly; the directory lives
        // under the app's private files dir and is created on demand.
        String dir = getContext().getFilesDir().getAbsolutePath() + File.separator + "fwzShare";
        ensureDir(dir);
       return dir;
    }

    public static String getSharePath(String name){
        String dir = getShareDir();
        if (dir != null){
            return dir + File.separator + name ;
        }
        return null;
    }

    public static Bitmap compressBitmapToSize(Bitmap sourceBitmap, double maxSize){
        if (sourceBitmap == null || sourceBitmap.isRecycled()){
            return null;
        }
        Bitmap bitmap = sourceBitmap;
        // Sizes are measured as PNG byte counts, so the limit applies to the encoded size, not to
        // pixel memory.
        float total = compressBitmap(bitmap, false).length;
        // 原始大小, 用于日志
        double originalSize = total;
        // Keeps shrinking until the encoded size is at or under maxSize; a bitmap that already
        // fits is returned as the same object, without scaling.
        while (total > maxSize){
            // Close to the limit (ratio under 2), each side is cut to 80%, leaving 64% of the
            // pixels. Farther away, each side is divided by sqrt(ratio), so the pixel count drops
            // by about the ratio. For example, 400000 bytes against a 100000 limit gives ratio 4,
            // so a 1000x800 bitmap becomes 500x400.
            double ratio = total / maxSize;
            double bw = ratio < 2.0 ? (bitmap.getWidth() * 0.8F) : (bitmap.getWidth() / Math.sqrt(ratio));
            double bh = ratio < 2.0 ? (bitmap.getHeight() * 0.8F) : (bitmap.getHeight() / Math.sqrt(ratio));
            bitmap = scaleBitmap(bitmap, bw, bh);
            total = compressBitmap(bitmap,false).length;
        }
        LogUtils.logDebug(String.format("实际大小%s，最后大小%s",originalSize,total));

        return bitmap;
    }

    /**
     * 缩放bitmap
     *
     * @param orgBitmap 原图
     * @param newWidth 目标宽
     * @param newHeight 目标高
     * @return bitmap
     */
    public static Bitmap scaleBitmap(Bitmap orgBitmap,  double newWidth, double newHeight){
        if (orgBitmap == null){
            return null;
        }
        if (orgBitmap.isRecycled() || newWidth <= 0 || newHeight <= 0){
            return null;
        }
        float width  = orgBitmap.getWidth();
        float height = orgBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scale factors come from the requested size over the current one, e.g. 500 / 1000 = 0.5.
        // createBitmap applies them with filtering on for smoother pixels and does not recycle
        // orgBitmap.
        float sw = (float)newWidth / width;
        float sh = (float)newHeight / height;
        matrix.postScale(sw,sh);
        return Bitmap.createBitmap(orgBitmap,0,0,(int)width,(int)height,matrix,true);
    }

    public static boolean isPackageInstalled(String packageName){
        if (appContext == null  || TextUtils.isEmpty(packageName)){
            return  false;
        }
        PackageInfo pi = null;
        try {
            // Flag 0 asks for basic package info only; a missing package throws and leaves pi
            // null, which gives false.
            pi = appContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi != null;
    }
    /**
     * md5
     * @param text 需要md5的字符串
     * @return 返回为空则md5失败
     */
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                StringBuilder hex = new StringBuilder();
                digest.reset();
                // getBytes uses the platform default charset, which on Android is UTF-8, so the
                // hash covers the UTF-8 bytes of the text.
                digest.update(text.getBytes());
                byte[] digestBytes = digest.digest();
                int temp = 0;

                for (int i = 0; i < digestBytes.length; ++i) {
                    byte value = digestBytes[i];
                    // Masking with 255 turns the signed byte into 0..255. Values below 16 get a
                    // leading zero so every byte gives two hex digits, which makes a 32-character
                    // lowercase string.
                    temp = value & 255;
                    if (temp < 16) {
                        hex.append('0');
                    }

                    hex.append(Integer.toHexString(temp));
                }

                return hex.toString();
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static void dismissDialog(Dialog dialog){
        try{
            // The isShowing check skips dismissing a dialog that is already hidden; an exception
            // from dismiss goes to logError instead of propagating.
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }


    public static void showDialog(Dialog dialog){
        try{
            // The same guard skips showing a dialog that is already visible, and errors from show
            // are logged the same way.
            if (dialog != null && !dialog.isShowing()){
                dialog.show();
            }
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }

    /**
     * 文件写入磁盘
     *
     * @param context 上下文环境
     * @param filePath 文件路径
     * @param data 数据
     * @return boolean
     */
    public static boolean writeBytesToFile(Context context, String filePath, byte[] data){
        if (TextUtils.isEmpty(filePath) || data == null || context == null){
            return false;
        }

        boolean success = false;
        FileOutputStream fos = null;
        try {
            // FileOutputStream without append truncates any existing file. success is set only
            // after the whole array is written, and the stream is closed in every case.
            fos = new FileOutputStream(filePath);
            fos.write(data);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeQuietly(fos);
        }

        return success;
    }
}

/*
 * Identifies the device's vendor ROM by running getprop for several vendor version properties,
 * falling back to Build.DISPLAY and Build.MANUFACTURER. The first isRom call does the detection
 * and caches the name and version in static fields. Every is* check and getMarketPackage then
 * compare against that cached name. getMarketPackage maps the detected ROM to its app store
 * package.
 */
package app.update.rom;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 获取ROM
 */
public class RomUtils {

  /**
   * Null until the first isRom call; once set, it is never recomputed.
   */
  public static String romName;
  public static String romVersion;

  /**
   * 是否是emui
   */
  public static boolean isEmui() {
    return isRom("EMUI");
  }

  /**
   * 是否是meizu
   */
  public static boolean isFlyme() {
    return isRom("FLYME");
  }

  /**
   * 是否是小米
   */
  public static boolean isMiui() {
    return isRom("MIUI");
  }

  /**
   * 是否是oppo
   */
  public static boolean isOppo() {
    return isRom("OPPO");
  }

  /**
   * 是否是vivo
   */
  public static boolean isVivo() {
    return isRom("VIVO");
  }

  /**
   * 是否是指定ROM
   */
  public static boolean isRom(String rom) {
    if (romName != null) {
      return romName.equalsIgnoreCase(rom);
    }
    // Properties are tried in this order and the first non-empty one wins, with its value kept as
    // romVersion. TextUtils.isEmpty treats both a null result and an empty line as not found.
    if (!TextUtils.isEmpty(romVersion = getSystemProp("ro.miui.ui.version.name"))) {
      romName = "MIUI";
    } else if (!TextUtils.isEmpty(romVersion = getSystemProp("ro.build.version.emui"))) {
      romName = "EMUI";
    } else if (!TextUtils.isEmpty(romVersion = getSystemProp("ro.build.version.opporom"))) {
      romName = "OPPO";
    } else if (!TextUtils.isEmpty(romVersion = getSystemProp("ro.vivo.os.version"))) {
      romName = "VIVO";
    } else if (!TextUtils.isEmpty(romVersion = getSystemProp("ro.smartisan.version"))) {
      romName = "SMARTISAN";
    } else {
      // With no vendor property, a Build.DISPLAY containing FLYME in any case means Flyme.
      // Otherwise the upper-cased manufacturer becomes the name and the version is "unknown", so
      // isRom can also match a manufacturer name.
      romVersion = Build.DISPLAY;
      if (romVersion.toUpperCase().contains("FLYME")) {
        romName = "FLYME";
      } else {
        romVersion = "unknown";
        romName = Build.MANUFACTURER.toUpperCase();
      }
    }

    return romName.equalsIgnoreCase(rom);
  }

  /**
   * 获取市场pkg
   */
  public static String getMarketPackage() {
    // The first matching ROM wins; SMARTISAN and any other name give null.
    if (isEmui()) {
      return "com.huawei.appmarket";
    } else if (isMiui()) {
      return "com.xiaomi.market";
    } else if (isOppo()) {
      return "com.oppo.market";
    } else if (isVivo()) {
      return "com.bbk.appstore";
    } else if (isFlyme()) {
      return "com.meizu.mstore";
    }
    return null;
  }

  /**
   * 获取系统属性
   */
  public static String getSystemProp(String propName) {
    String line;
    BufferedReader input = null;

    try {
      // Only the first line of getprop's output is read; an IOException is logged and gives null.
      Process p = Runtime.getRuntime().exec("getprop " + propName);
      input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
      line = input.readLine();
      input.close();
    } catch (IOException ex) {
      Log.e("Rom", "Unable to read prop " + propName, ex);
      return null;
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return line;
  }
}

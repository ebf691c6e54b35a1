/*
 * Entry points through which the utility and WeChat classes report errors and debug messages.
 */
package app.util;

public class LogUtils {

    public static void logError(Throwable throwable){
    }

    public static void logDebug(Object msg) {
    }
}

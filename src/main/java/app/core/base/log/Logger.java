/*
 * Writes debug and error lines to logcat under one fixed tag, formatting with String.format only
 * when arguments are given.
 */
package app.core.base.log;

import android.util.Log;

import java.util.IllegalFormatException;

public final class Logger {

    private static final String TAG = "GKX";

    public static void log(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void logError(String format, Object... args) {
        // A Throwable in the last argument slot is also passed to Log.e so its stack trace is
        // printed; it still counts as a format argument.
        Throwable error = args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
        Log.e(TAG, format(format, args), error);
    }

    private static String format(String format, Object... args) {
        try {
            // With no arguments the text goes out unformatted, so a literal % is kept. A bad
            // pattern or mismatched arguments also fall back to the raw pattern instead of
            // throwing.
            return args.length == 0 ? format : String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}

/*
 * Thin wrapper over android.util.Log: d, debug, logDebug and print all route to log, which, like
 * info, writes only while the mutable DEBUG flag is true; error always writes.
 */
package app.util2;

import android.util.Log;

/**
 * 日志工具，所有方法都是 (tag, msg)。DEBUG 为 false 时只输出 error。
 */
public class Logger {

    public static boolean DEBUG = true;

    public static void log(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf prints a null msg as the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

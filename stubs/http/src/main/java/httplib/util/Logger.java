// Stand-in for the kk "securityhttp" HTTP library (not served by any registry): its log calls.
package httplib.util;

public class Logger {

    /** level: 3 exception, 4 failure; others informative. */
    public static void log(String msg, int level) {
        android.util.Log.println(level >= 3 ? android.util.Log.WARN : android.util.Log.DEBUG, "httplib", String.valueOf(msg));
    }

    public static void print(String msg) {
        log(msg, 2);
    }
}

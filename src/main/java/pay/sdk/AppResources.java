/*
 * Holds one numeric string-resource identifier for the app name in a nested StringRes class.
 */
package pay.sdk;

public final class AppResources {
    public static final class StringRes {
        public static final int app_name = 2131689511;
    }
}

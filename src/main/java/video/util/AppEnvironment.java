/*
 * A lazily created singleton that checks the network through ConnectivityManager's active network
 * and looks up the package name and the application context.
 */
package video.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.comlib.manager.LibApplication;

/**
 * 播放器用到的运行环境：网络状态、包名、应用上下文
 */
public class AppEnvironment {

    public static volatile AppEnvironment instance;

    public static AppEnvironment getInstance() {
        if (instance == null) {
            synchronized (AppEnvironment.class) {
                if (instance == null) {
                    instance = new AppEnvironment();
                }
            }
        }
        return instance;
    }

    private NetworkInfo getActiveNetworkInfo(Context context) {
        // A null context reads as no network, so both checks return false.
        if (context == null) {
            return null;
        }
        // The service is taken from the application context rather than from the context passed
        // in.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    /**
     * 是否已联网
     */
    public boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否使用Wi-Fi
     */
    public boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // When mobile data or any other non-Wi-Fi type is connected, this returns false while
        // isNetworkConnected returns true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public String getPackageName(Context context) {
        // Unlike the network checks, this throws NullPointerException on a null context.
        return context.getPackageName();
    }

    /**
     * 应用上下文
     */
    public Context getContext() {
        // Returns null when LibApplication has no instance.
        return LibApplication.getInstance() != null ? LibApplication.getInstance().getContext() : null;
    }
}

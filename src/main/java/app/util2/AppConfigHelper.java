/*
 * Reads the optional site and soft ids from the app's own manifest meta-data through a stateless,
 * lazily created singleton. getAppConfig queries PackageManager with GET_META_DATA on every call
 * and builds an AppConfigInfo only when at least one id is present. It returns null both when
 * neither key is present and when the package lookup fails, so callers must handle null.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.comlib.bean.AppConfigInfo;

/**
 * Reads the app's site and product ids from the manifest's meta-data (like the channel in
 * ChannelManager).
 */
public class AppConfigHelper {

    /**
     * meta-data names in AndroidManifest
     */
    public static final String SITE_ID_KEY = "site_id";
    public static final String SOFT_ID_KEY = "soft_id";

    public static volatile AppConfigHelper instance = null;

    /**
     * Double-checked locking on the volatile field creates one shared instance; the inner check
     * stops two threads that both saw null from each building one.
     */
    public static AppConfigHelper getInstance() {
        if (instance == null) {
            synchronized (AppConfigHelper.class) {
                if (instance == null) {
                    instance = new AppConfigHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The ids, or null when the manifest names neither.
     */
    public AppConfigInfo getAppConfig(Context context) {
        try {
            // GET_META_DATA is required here, otherwise the metaData bundle comes back null and
            // every call returns null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || (metaData.get(SITE_ID_KEY) == null && metaData.get(SOFT_ID_KEY) == null)) {
                return null;
            }
            AppConfigInfo config = new AppConfigInfo();
            if (metaData.get(SITE_ID_KEY) != null) {
                // String.valueOf turns whatever type the Bundle holds into text, such as Integer
                // for a numeric manifest value, so a site_id written as 123 becomes "123"; an id
                // missing from the bundle leaves its field unset.
                config.setSite_id(String.valueOf(metaData.get(SITE_ID_KEY)));
            }
            if (metaData.get(SOFT_ID_KEY) != null) {
                config.setSoft_id(String.valueOf(metaData.get(SOFT_ID_KEY)));
            }
            return config;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Prepares app-wide routing and server hosts once per process, before any activity starts. It
 * registers which activity each scheme type opens and restores the API and H5 hosts saved in
 * preferences, so requests use those hosts instead of ServerConfig's own values.
 */
package com.android.audiolive;

import android.text.TextUtils;

import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.room.manager.VideoCallManager;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.comlib.manager.LibApplication;

import java.util.HashMap;

import app.manager.LiveRouter;
import app.manager.ServerConfig;
import app.util2.SpUtils;

/**
 * The application: sets up what the screens rely on before the first one starts.
 */
public class AudioApplication extends LibApplication {

    @Override
    public void onCreate() {
        // super.onCreate runs first; SpUtils below reaches its preferences through
        // LibApplication.getInstance().
        super.onCreate();
        // The screens that scheme URLs open, by their type parameter.
        HashMap<String, String> types = new HashMap<>();
        types.put("3", MainActivity.class.getCanonicalName());
        types.put("500", LoginActivity.class.getCanonicalName());
        LiveRouter.putParams(types);
        // The hosts the last login gave, kept by AppSessionManager.updateLoginInfo.
        String host = SpUtils.getInstance().getString("host");
        // An empty or missing key leaves ServerConfig's host unchanged, since getString returns ""
        // for missing keys.
        if (!TextUtils.isEmpty(host)) {
            ServerConfig.getInstance().setApiHost(host);
        }
        String h5host = SpUtils.getInstance().getString("h5host");
        if (!TextUtils.isEmpty(h5host)) {
            ServerConfig.getInstance().setH5Host(h5host);
        }
    }

    /**
     * Registers the incoming-call handling with IM again, after MainActivity.onDestroy released it.
     */
    public void setCallMessageListener() {
        VideoCallManager.getInstance().reinitialize();
    }
}

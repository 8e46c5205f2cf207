/*
 * Lets a caller pick a phone zone on a separate screen. startPhoneZone stores the caller's
 * listener and launches PhoneZoneActivity, and notifyZoneSelected later passes the chosen zone to
 * that listener. The singleton keeps the listener until clearListener drops it or the next
 * startPhoneZone replaces it.
 */
package app.start.manager;

import android.content.Intent;

import com.android.audiolive.start.bean.PhoneZone;
import com.android.audiolive.start.ui.PhoneZoneActivity;
import com.android.comlib.manager.LibApplication;

import app.start.presenter.PhoneZoneListener;

public class PhoneZoneManager {

    public static final String TAG = "PhoneZoneManager";
    public static volatile PhoneZoneManager instance;

    public PhoneZoneListener listener;

    public static PhoneZoneManager getInstance() {
        synchronized (PhoneZoneManager.class) {
            synchronized (PhoneZoneManager.class) {
                if (instance == null) {
                    instance = new PhoneZoneManager();
                }
            }
        }
        return instance;
    }
    
    public void startPhoneZone(PhoneZoneListener listener) {
    	this.listener = listener;
        Intent intent = new Intent(LibApplication.getInstance().getContext(), PhoneZoneActivity.class);
        // The application context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LibApplication.getInstance().getContext().startActivity(intent);
    }

    public void clearListener() {
        listener = null;
    }

    public void notifyZoneSelected(PhoneZone zone) {
        if(listener != null) {
        	listener.onPhoneZoneSelected(zone);
        }
    }

    public PhoneZoneListener getListener() {
        return listener;
    }
}

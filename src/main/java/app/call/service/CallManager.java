/*
 * Starts and binds the video call service, keeps the CallBinder it hands back in static fields,
 * and forwards call events to that binder. startCallService must run first: until
 * onServiceConnected stores the binder, every event method does nothing. endCall notifies a pause,
 * unbinds, optionally stops the service, and clears the binder, connection and singleton, so the
 * next getInstance builds a fresh manager.
 */
package app.call.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.service.VideoCallService;

public final class CallManager implements CallListener {

    /**
     * Volatile so the double-checked lock in getInstance sees a fully built manager; endCall
     * resets it to null.
     */
    public static volatile CallManager instance;

    /**
     * Set by onServiceConnected and cleared by endCall; static, so every instance shares it.
     */
    public static CallBinder binder;
    public static CallServiceConnection connection;

    public static CallBinder setBinder(CallBinder iBinder) {
        binder = iBinder;
        return binder;
    }

    public static CallBinder getBinder() {
        return binder;
    }

    public static CallManager getInstance() {
        if (instance == null) {
            synchronized (CallManager.class) {
                if (instance == null) {
                    instance = new CallManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void onCallEnded() {
        // For a binder in this process pingBinder returns true, so this check mainly covers the
        // case where no binder has connected yet.
        if (binder != null && binder.pingBinder()) {
        	binder.notifyCallEnded();
        }
    }

    @Override
    public void onCallPaused() {
        if (binder != null && binder.pingBinder()) {
        	binder.notifyCallPaused();
        }
    }

    @Override
    public void onNewCallEvent(MessageCall call) {
        // A new call is reported as a state change with the flag false.
        onCallStateChanged(call, false);
    }

    public void startCallService(Context context) {
        // Only an Activity context is accepted; any other context, including null, starts and
        // binds nothing.
        if (context != null && context instanceof Activity) {
            connection = new CallServiceConnection();
            try {
                Intent intent = new Intent(context, VideoCallService.class);
                context.startService(intent);
                // The service is both started and bound, so it keeps running after unbinding until
                // stopService is called.
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (RuntimeException e) {
            	e.printStackTrace();
            }
        } else {
        	new IllegalStateException("Must pass in Activity type Context!");
        }
    }

    public void endCall(Activity activity) {
        endCall(activity, false);
    }

    public void endCall(Activity activity, boolean stopService) {
        if (binder != null && binder.pingBinder()) {
        	// Listeners hear a pause, not an end, before the connection is dropped.
        	binder.notifyCallPaused();
        }
        unbindCallService(activity, stopService);
        connection = null;
        binder = null;
        instance = null;
    }

    private void unbindCallService(Context context, boolean stopService) {
        if (context != null && context instanceof Activity) {
            try {
                // The connection is unbound even if onServiceConnected has not arrived yet, so no
                // late callback follows.
                if (connection != null) {
                    context.unbindService(connection);
                }
                if (stopService) {
                    Intent intent = new Intent(context, VideoCallService.class);
                    context.stopService(intent);
                }
            } catch (RuntimeException e) {
            	e.printStackTrace();
            }
        } else {
        	new IllegalStateException("Must pass in Activity type Context!");
        }
    }

    @Override
    public void onCallStateChanged(MessageCall call, boolean permanent) {
        if (binder != null && binder.pingBinder()) {
        	binder.notifyCallState(call, permanent);
        }
    }

    @Override
    public void onCallConnected() {
        if (binder != null && binder.pingBinder()) {
        	binder.notifyCallConnected();
        }
    }

    public class CallServiceConnection implements ServiceConnection {

        public CallServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The instanceof check passes only for a binder object in this process; a proxy from
            // another process is ignored and leaves binder null.
            if (service != null && service instanceof CallBinder) {
                setBinder((CallBinder) service);
                getBinder().notifyCallConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}

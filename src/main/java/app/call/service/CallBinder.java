/*
 * Relays call events to one CallListener. Each notify method calls the matching listener callback
 * and does nothing when the listener is null.
 */
package app.call.service;

import android.os.Binder;

import com.android.audiolive.bean.MessageCall;

public class CallBinder extends Binder {

    /**
     * Fixed at construction. CallManager's event methods reach it through this binder's notify
     * methods.
     */
    public final CallListener listener;
    
    public CallBinder(CallListener listener) {
        this.listener = listener;
    }
    
    public void notifyNewCall(MessageCall call) {
    	if (listener != null) {
    		listener.onNewCallEvent(call);
    	}
    }
    
    public void notifyCallConnected() {
    	if (listener != null) {
    		listener.onCallConnected();
    	}
    }
    
    public void notifyCallPaused() {
    	if (listener != null) {
    		listener.onCallPaused();
    	}
    }
    
    public void notifyCallState(MessageCall call, boolean connected) {
    	if (listener != null) {
    		listener.onCallStateChanged(call, connected);
    	}
    }
    
    public void notifyCallEnded() {
    	if (listener != null) {
    		listener.onCallEnded();
    	}
    }
}

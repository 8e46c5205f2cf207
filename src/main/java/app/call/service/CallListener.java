/*
 * Callbacks for call events. CallManager implements them, and CallBinder's notify methods invoke
 * them.
 */
package app.call.service;

import com.android.audiolive.bean.MessageCall;

public interface CallListener {
    
    void onNewCallEvent(MessageCall call);
    
    void onCallConnected();
    
    void onCallPaused();
    
    void onCallStateChanged(MessageCall call, boolean permanent);
    
    void onCallEnded();
}

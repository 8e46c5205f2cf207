/*
 * Receives a new call event as a MessageCall.
 */
package app.room.message;

import com.android.audiolive.bean.MessageCall;

public interface CallEventListener {
    void onNewCallEvent(MessageCall event);

}

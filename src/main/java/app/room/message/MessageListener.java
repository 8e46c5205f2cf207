/*
 * Receives a new message whose payload is a MessageCall.
 */
package app.room.message;

import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.bean.MessageData;

public interface MessageListener {

    void onNewMessage(MessageData<MessageCall> localMessageData);

}

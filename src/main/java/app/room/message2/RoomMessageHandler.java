/*
 * Receives incoming IM messages as an Observer of IMManager, decodes custom JSON elements into
 * MessageData<MessageCall> and hands them to a MessageListener, and also builds and sends outgoing
 * call messages through IMManager. Registration happens only in the one-argument constructor,
 * which both factory methods use; the no-argument constructor leaves the instance unregistered.
 * release() clears the listener and removes this observer from IMManager. Outgoing messages carry
 * the current user's id, avatar, nickname and send time from AppSessionManager and are serialized
 * with IMManager's shared Gson.
 */
package app.room.message2;

import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.bean.MessageData;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;

import app.manager.AppSessionManager;
import app.manager.IMManager;
import app.room.message.MessageListener;
import app.util2.AppUtils;
import app.util2.Logger;

import java.lang.reflect.Type;
import java.util.Observable;
import java.util.Observer;

/**
 * 描述:基础消息处理
 */
public class RoomMessageHandler implements Observer {

    public static final String TAG = "RoomMessage";

    /**
     * Public and read on every update; while it is null, custom elements are skipped without being
     * parsed.
     */
    public MessageListener listener;

    /**
     * Does not add itself to IMManager's observers, unlike the one-argument constructor.
     */
    public RoomMessageHandler(){
    }

    /**
     * Same as createWithListener(null): registers with IMManager, with no listener until
     * setListener is called.
     */
    public static RoomMessageHandler create(){
        return new RoomMessageHandler(null);
    }

    public void setListener(MessageListener listener){
        this.listener=listener;
    }

    @Override
    public void update(Observable observable, Object data) {

        if(observable instanceof IMManager && data!=null && data instanceof TIMMessage){

            TIMMessage message= (TIMMessage) data;

            if (message.getElementCount() <= 0) {

                return;

            }
            // Walks every element; for each one, the peer of the message's conversation is taken
            // as the id passed on with the message.
            for (int j = 0; j < message.getElementCount(); j++) {

                TIMElem elem = message.getElement(j);

                String sendUserid= message.getConversation().getPeer();

                //获取当前元素的类型
                if (elem != null) {

                    Logger.log(TAG,"update-->MSG_TYPE:"+elem.getType());

                    // Only Custom elements are processed; other types match no case and are passed
                    // over.
                    switch (elem.getType()) {

                        case Custom:

                            TIMCustomElem customElem= (TIMCustomElem) elem;
                            if(listener!=null){
                                byte[] bytes = customElem.getData();
                                if(bytes!=null && bytes.length>0){
                                    // new String(bytes) uses the default charset, UTF-8 on
                                    // Android.
                                    String msg= new String(bytes);
                                    Logger.log(TAG,"update--Custom--sendUserid："+sendUserid+",Content:"+msg);

                                    TIMConversation conversation = message.getConversation();
                                    // Deleted messages and system conversations end the whole
                                    // update, not just this element, so any later elements of that
                                    // message are dropped.
                                    if (message.status() != TIMMessageStatus.HasDeleted && conversation.getType() != TIMConversationType.System) {
                                        // Malformed JSON or a JSON null is logged and the element
                                        // is skipped.
                                        MessageData<MessageCall> messageData;
                                        try {
                                            messageData= IMManager.getInstance().getGson().fromJson(msg, new TypeToken<MessageData<MessageCall>>(){}.getType());
                                        } catch (JsonParseException e) {
                                            Logger.log(TAG,"update--Custom--invalid content:"+e.getMessage());
                                            // break exits the switch, so processing moves on to
                                            // the next element.
                                            break;
                                        }
                                        if(messageData==null){
                                            break;
                                        }

                                        if(messageData.getData()!=null){
                                            // The parsed To_userid is overwritten with the
                                            // conversation peer, so the listener sees that id
                                            // rather than the value carried in the JSON.
                                            messageData.getData().setTo_userid(sendUserid);
                                        }
                                        listener.onNewMessage(messageData);
                                    } else {
                                        //已删除的消息或系统会话，结束处理
                                        return;
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Sets the listener and adds this handler to IMManager's observers; each instance built this
     * way is a separate observer that receives every message.
     */
    public RoomMessageHandler(MessageListener listener) {
        this.listener = listener;
        IMManager.getInstance().addObserver(this);
    }

    /**
     * 创建实例
     */
    public static RoomMessageHandler createWithListener(MessageListener listener) {

        return new RoomMessageHandler(listener);
    }

    /**
     * 该消息发向哪个头像传入哪个id，不能传发送人的ID
     */
    public void sendCallMessage(String cmd, String userId, String content,TIMValueCallBack callBack){

        MessageData<MessageCall> message=new MessageData<>();
        message.setCmd(cmd);

        MessageCall call=new MessageCall();
        call.setUid(AppSessionManager.getInstance().getUserId());
        call.setContent(content);
        call.setAvatar(AppSessionManager.getInstance().getAvatar2());
        call.setNickname(AppUtils.getInstance().formatText(AppSessionManager.getInstance().getNickname2()));
        // Send time is the epoch time in milliseconds as a decimal string.
        call.setSend_time(""+System.currentTimeMillis());
        call.setTo_userid(userId);
        message.setData(call);

        // Serialized with the same TypeToken shape that update parses, so receivers of this
        // handler can read what it writes.
        Type type=new TypeToken<MessageData<MessageCall>>(){}.getType();
        sendJsonMessage(userId, IMManager.getInstance().getGson().toJson(message,type),callBack);
    }

    /**
     * 该消息发向哪个头像传入哪个id，不能传发送人的ID
     */
    public void sendJsonMessage(String userId, String json,TIMValueCallBack callBack){
        // callBack is handed to IMManager.sendCustomMessage to report the send result.
        IMManager.getInstance().sendCustomMessage(userId,json,callBack);
    }

    /**
     * Clears the listener first, then unregisters; until this runs, IMManager keeps a reference to
     * this handler and keeps notifying it.
     */
    public void release(){
        listener=null;
        IMManager.getInstance().deleteObserver(this);
    }



}

// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): a message made of elements.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    TIMConversation conversation;
    String sender = "";
    TIMMessageStatus status = TIMMessageStatus.Sending;
    long timestamp;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    /** For a sent message the receiver's conversation; for a received one the sender's. Null before sending. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Seconds since the epoch when the message was sent. */
    public long timestamp() {
        return timestamp;
    }

    public void getSenderProfile(final TIMValueCallBack<TIMUserProfile> callBack) {
        if (callBack == null) {
            return;
        }
        final String id = sender;
        // Answers from the sender identifier alone, with no server lookup, so the profile's other
        // fields are empty or zero.
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new TIMUserProfile(id));
            }
        });
    }

    TIMMessage copyFor(TIMConversation conv, String from) {
        TIMMessage m = new TIMMessage();
        m.elements.addAll(elements);
        m.conversation = conv;
        m.sender = from;
        m.status = TIMMessageStatus.SendSucc;
        m.timestamp = timestamp;
        return m;
    }
}

// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): an in-process message bus for the logged-in user.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the SDK, nothing goes over the network: messages stay in this process, and only C2C
 * messages a user sends to their own identifier come back to the listeners.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    /** A fresh handler each time, so a test framework that renews the main looper between tests still gets the calls. */
    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final List<TIMMessage> sent = Collections.synchronizedList(new ArrayList<TIMMessage>());
    private volatile TIMUserConfig userConfig;
    private volatile String loginUser = "";
    private volatile boolean initialized;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    static void post(Runnable r) {
        main().post(r);
    }

    public boolean init(Context context, TIMSdkConfig config) {
        initialized = context != null && config != null;
        return initialized;
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The logged-in identifier, or "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        if (!initialized) {
            fail(callBack, 6013, "sdk not initialized");
            return;
        }
        // Any non-empty userSig is accepted; unlike the service, no signature is verified and no
        // server is contacted.
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            fail(callBack, 6017, "invalid identifier or userSig");
            return;
        }
        loginUser = identifier;
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
                TIMUserConfig config = userConfig;
                if (config != null && config.connectionListener != null) {
                    config.connectionListener.onConnected();
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = "";
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    /**
     * A new conversation object is returned on every call, and nothing about it is stored or
     * fetched.
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    void send(TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final String me = loginUser;
        if (me.isEmpty()) {
            failValue(callBack, 6014, "not logged in");
            return;
        }
        if (msg == null || msg.getElementCount() == 0) {
            failValue(callBack, 6001, "empty message");
            return;
        }
        msg.conversation = conversation;
        msg.sender = me;
        msg.status = TIMMessageStatus.SendSucc;
        msg.timestamp = System.currentTimeMillis() / 1000;
        sent.add(msg);
        // Messages to any other peer are only recorded in the sent list and delivered nowhere.
        if (conversation.getType() == TIMConversationType.C2C && me.equals(conversation.getPeer())) {
            deliver(msg.copyFor(new TIMConversation(TIMConversationType.C2C, me), me));
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
            }
        });
    }

    private void deliver(final TIMMessage incoming) {
        post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> list = new ArrayList<>();
                list.add(incoming);
                for (TIMMessageListener l : listeners) {
                    l.onNewMessages(list);
                }
            }
        });
    }

    private static void fail(final TIMCallBack cb, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onError(code, desc);
                }
            }
        });
    }

    private static <T> void failValue(final TIMValueCallBack<T> cb, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onError(code, desc);
                }
            }
        });
    }

    // ---- test hooks (not SDK API) ----

    /**
     * Test hook: puts in a message as sent by {@code peer} to the logged-in user (C2C). It reaches the
     * registered listeners on the main looper. Returns false (and delivers nothing) when nobody is logged in.
     */
    public boolean deliverFromPeer(String peer, TIMMessage msg) {
        if (loginUser.isEmpty() || msg == null) {
            return false;
        }
        msg.timestamp = System.currentTimeMillis() / 1000;
        deliver(msg.copyFor(new TIMConversation(TIMConversationType.C2C, peer), peer));
        return true;
    }

    /** Test hook: the account logged in elsewhere; logs the user out and fires onForceOffline on the main looper. */
    public void forceOffline() {
        loginUser = "";
        post(new Runnable() {
            @Override
            public void run() {
                TIMUserConfig config = userConfig;
                if (config != null && config.userStatusListener != null) {
                    config.userStatusListener.onForceOffline();
                }
            }
        });
    }

    /** Test hook: every message sent successfully so far, oldest first (getConversation().getPeer() is the receiver). */
    public List<TIMMessage> getSentMessages() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    /** Test hook: forgets the login, listeners, user config and sent messages. */
    public void resetForTest() {
        loginUser = "";
        initialized = false;
        userConfig = null;
        listeners.clear();
        sent.clear();
    }
}

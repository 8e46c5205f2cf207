/*
 * Connects the app to the IM SDK and routes its messages. initAccount fetches the user config
 * through AppSessionManager and passes the course total to CacheDirManager. It then hands the
 * config to initTIM, which configures the SDK, registers this object as message listener and logs
 * in; a failed fetch or missing config schedules another attempt on the main-thread handler. Every
 * incoming message goes to the Observable observers, and custom-element payloads also go to
 * VideoCallManager. Sends need a logged-in SDK user and a session user id and travel over
 * one-to-one conversations; destroy removes the listener, logs out, cancels pending retries and
 * drops cached helpers.
 */
package app.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.audiolive.bean.TXConfigInfo;
import com.android.audiolive.bean.UserConfig;
import com.android.audiolive.index.ui.activity.OfflineLoginActivity;
import com.android.audiolive.room.manager.VideoCallManager;
import com.android.comlib.bean.IndexTabMessage;
import com.android.comlib.manager.LibApplication;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;

import app.audio.CacheDirManager;
import app.callback.ResultCallback;
import app.contract.DataContract;
import app.room.constants.RoomConstants;
import app.util2.AppUtils;
import app.util2.Logger;

import java.util.List;
import java.util.Observable;

/**
 * Observers receive each incoming TIMMessage as the notifyObservers argument, one notification per
 * message.
 */
public class IMManager extends Observable implements TIMMessageListener {
    public static final String TAG = "IMManager";
    /**
     * Single shared instance, created on the first getInstance call under the class lock; volatile
     * so other threads see the assigned object.
     */
    public static volatile IMManager instance;
    /**
     * Built lazily by getGson and set back to null by destroy, so read it through getGson rather
     * than directly.
     */
    public Gson gson;

    public static synchronized IMManager getInstance() {
        synchronized (IMManager.class) {

            if (instance == null) {
                instance = new IMManager();
            }
        }
        return instance;
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Sends plain text to the peer named by identify. With no SDK login user, callBack gets error
     * 1000 at once and nothing is sent; an empty session user id instead makes getConversation2
     * throw to the caller.
     */
    public void sendTextMessage(String identify, String text, TIMValueCallBack callBack) {

        if (!isLoggedIn()) {
            callBack.onError(1000, "用户未登录");
            return;
        }

        // One message carrying a single text element.
        TIMMessage timMessage = new TIMMessage();
        TIMTextElem timTextElem = new TIMTextElem();
        timTextElem.setText(text);
        timMessage.addElement(timTextElem);

        TIMConversation tim;
            tim = getConversation2(identify);

        // Text goes out with sendOnlineMessage while sendCustomMessage uses sendMessage; the
        // outcome arrives on callBack.
        tim.sendOnlineMessage(timMessage, callBack);
    }

    /**
     * A null and an empty login user both count as logged out, because TextUtils.isEmpty treats
     * them alike.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
    }

    /**
     * Order matters: the listener is removed first so no message reaches a half-torn-down object,
     * and getHandler recreates the handler if needed so removeCallbacksAndMessages(null) cancels
     * any pending initAccount retry. With callback nulled, a login result arriving later reports
     * to nobody, and the next getHandler call builds a fresh handler.
     */
    public void destroy() {
        TIMManager.getInstance().removeMessageListener(this);
        logout2();
        getHandler().removeCallbacksAndMessages(null);
        gson = null;
        handler = null;
        callback = null;
    }

    /**
     * Asks the SDK to log out; both outcomes are only logged, so callers get no signal of success
     * or failure.
     */
    public void logout2() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Logger.error(TAG, "unLogin-->onError:i:" + i + ",s:" + s);

            }

            @Override
            public void onSuccess() {
                Logger.debug(TAG, "unLogin-->onSuccess");

            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {//实时消息

        // Observers are notified once per message, before its elements are inspected; setChanged
        // must precede each notifyObservers call because Observable skips notification while the
        // changed flag is clear.
        for (TIMMessage msg : msgs) {
            Logger.debug(TAG, "onNewMessages-->新消息");
            setChanged();
            notifyObservers(msg);

            // Elements are handled by type: text is logged with the sender profile, custom data is
            // forwarded, and other types reach only the debug log.
            if (msg.getElementCount() > 0) {
                for (int i = 0; i < msg.getElementCount(); ++i) {
                    TIMElem elem = msg.getElement(i);
                    // The peer of the conversation, used here only in log lines.
                    String sendUserid = msg.getConversation().getPeer();

                    if (elem != null) {
                        Logger.debug(TAG, "update-->MSG_TYPE:" + elem.getType());
                        switch (elem.getType()) {
                            case Text:
                                TIMTextElem timTextElem = (TIMTextElem) elem;
                                String content = timTextElem.getText();
                                if (!TextUtils.isEmpty(content)) {
                                    Logger.debug(TAG, "update--Text--sendUserid：" + sendUserid + ",Content:" + content);

                                    // The sender profile is fetched asynchronously and only
                                    // logged; a profile error is ignored, so a text message has no
                                    // effect beyond the observer notification above.
                                    msg.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
                                        @Override
                                        public void onError(int i, String s) {

                                        }

                                        @Override
                                        public void onSuccess(TIMUserProfile timUserProfile) {
                                            Logger.debug(TAG, "纯文本聊天信息---:\n" +
                                                    "USER_IDENTY:" + timUserProfile.getIdentifier() + "\n" +
                                                    "USER_NICKNAME:" + timUserProfile.getNickName() + "\n" +
                                                    "USER_LOCATION:" + timUserProfile.getLocation() + "\n" +
                                                    "USER_HEAD:" + timUserProfile.getFaceUrl() + "\n" +
                                                    "USER_SEX:" + timUserProfile.getGender() + "\n" +
                                                    "USER_VIP:"+timUserProfile.getLevel()+"\n"+
                                                    "USER_ROLE:"+timUserProfile.getRole()+"\n"+
                                                    "接收人："+msg.getConversation().getPeer()+"\n"+"发送人："+msg.getSender()+"\n"
                                            );


                                        }
                                    });

                                }
                                break;
                            case Custom:
                                TIMCustomElem timCustomElem = (TIMCustomElem) elem;
                                byte[] data = timCustomElem.getData();
                                if (data != null && data.length > 0) {
                                    // Decoded with the platform default charset, the same one
                                    // sendCustomMessage uses for getBytes, so payloads sent and
                                    // received by this class round-trip. Null or empty data is
                                    // skipped and never reaches VideoCallManager.
                                    content = new String(data);
                                    Logger.debug(TAG, "update--Custom--sendUserid：" + sendUserid + ",Content:" + content);
                                    VideoCallManager.getInstance().onNewMessage(msg, content);
                                }

                        }
                    }
                }
            }

        }
        return false;
    }

    /**
     * Main-looper handler used for the 3-second initAccount retries; created by getHandler and
     * cleared by destroy.
     */
    public Handler handler;
    /**
     * Receiver of the login outcome, kept in a field so retries and onUserSigExpired reuse the
     * callback of the last initAccount call.
     */
    public ResultCallback callback;

    /**
     * 初始化账户
     */
    public void initAccount(ResultCallback callback2) {
        // Stored before the fetch because the retry runnables read this field and pass it on; if
        // destroy has cleared it by then, a later retry passes null and login results go
        // unreported.
        this.callback = callback2;
        AppSessionManager.getInstance().fetchHistory(new DataContract.Callback() {
            @Override
            public void onError(String code, String errorMsg) {
                Logger.debug(TAG, "initAccount-->onFailure：code:" + code + ",errorMsg:" + errorMsg);
                //3秒后重试
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAccount(callback);
                    }
                }, 3000);
            }

            @Override
            public void onSuccess(Object result) {
                Logger.debug(TAG, "initAccount-->onSuccess:");
                // The result is cast to UserConfig, and the course total string goes through
                // AppUtils.parseInt into an IndexTabMessage for CacheDirManager.
                UserConfig data = (UserConfig) result;
                CacheDirManager.getInstance().notifyObservers(new IndexTabMessage(
                        AppUtils.getInstance().parseInt(data.getCourse_total_count()
                        )
                ));
                // Login needs an SDK app id: when the config has no IM info or an empty sdkappid,
                // the whole fetch is repeated after 3 seconds, with no limit on the number of
                // attempts.
                if (data.getTximinfo() != null && !TextUtils.isEmpty(data.getTximinfo().getSdkappid())) {
                    initTIM(data, LibApplication.getInstance().getContext());
                } else {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initAccount(callback);
                        }
                    }, 3000);
                }
            }
        });
    }

    /**
     * Relies on the IM info being present, as initAccount ensures, since txinfo is dereferenced
     * directly. The SDK is initialised with the numeric app id, then the user config and this
     * message listener are set, and login uses the session user id with the usersig from the same
     * config.
     */
    public void initTIM(UserConfig data, Context context) {
        TXConfigInfo txinfo = data.getTximinfo();

        // The app id arrives as a string and is converted with AppUtils.parseInt; SDK log printing
        // is off, and its log files go under the cache logs directory plus
        // RoomConstants.LOG_IM_PATH.
        TIMSdkConfig config = new TIMSdkConfig(
                AppUtils.getInstance().parseInt(txinfo.getSdkappid())).
                enableLogPrint(false).
                setLogLevel(2)
                .setLogPath(CacheDirManager.getInstance().getLogsDir() + RoomConstants.LOG_IM_PATH);

        // The init result is only logged; configuration and login continue even when it is false.
        boolean isInit = TIMManager.getInstance().init(context, config);
        Logger.debug(TAG, "init status：" + isInit);

        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        Logger.debug(TAG, "onForceOffline");
                        // Being forced offline opens OfflineLoginActivity through LiveRouter,
                        // which adds FLAG_ACTIVITY_NEW_TASK because the start uses the application
                        // context.
                        LiveRouter.startActivityByName(OfflineLoginActivity.class.getCanonicalName());
                    }

                    @Override
                    public void onUserSigExpired() {
                        Logger.debug(TAG, "onUserSigExpired");
                        // An expired signature restarts the whole account flow, which fetches a
                        // fresh config, and with it a new usersig, before logging in again.
                        initAccount(callback);
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Logger.debug(TAG, "onConnected");
                    }

                    @Override
                    public void onDisconnected(int i, String s) {
                        Logger.debug(TAG, "onDisconnected-->code:" + i + ",desc:" + s);
                    }

                    @Override
                    public void onWifiNeedAuth(String s) {
                        Logger.debug(TAG, "onWifiNeedAuth-->name:" + s);
                    }
                })
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
                        Logger.debug(TAG, "onGroupTipsEvent-->type:" + timGroupTipsElem.getTipsType());

                    }
                })
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Logger.debug(TAG, "onRefresh");
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        Logger.debug(TAG, "onRefreshConversation-->conversationSize: " + conversations.size());
                    }
                }).setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Logger.debug(TAG, "onConnected");

                    }

                    @Override
                    public void onDisconnected(int i, String s) {
                        Logger.debug(TAG, "onDisconnected-->i:" + i + ",s:" + s);

                    }

                    @Override
                    public void onWifiNeedAuth(String s) {
                        Logger.debug(TAG, "onWifiNeedAuth-->s:" + s);

                    }
                });

        // 禁用存储
        userConfig.disableStorage();
        userConfig.enableReadReceipt(true);
        // The user config and message listener are registered before login is called, so they are
        // in place when the new session starts.
        TIMManager.getInstance().setUserConfig(userConfig);

        //添加消息监听器
        TIMManager.getInstance().addMessageListener(IMManager.this);

        //login
        TIMManager.getInstance().login(AppSessionManager.getInstance().getUserId(), txinfo.getUsersig(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // Beyond the skipped codes, an error goes to callback when one is set; without a
                // callback the user is sent to OfflineLoginActivity with msg and sub_text extras
                // instead.
                Logger.error(TAG, "init-->login-->onError--code:" + i + ",msg:" + s);
                // 错误码 1701、1702、7501 不做处理
                if (1701 != i && 1702 != i && 7501 != i) {
                    if (callback != null) {
                        callback.onError(i, s);
                    } else {
                        // Code 6208 gets a fixed prompt; any other code, for example 42 with text
                        // x, shows a message that embeds 42 and x and asks the user to retry or
                        // restart.
                        if (6208 == i) {
                            LiveRouter.startActivityWithExtras(OfflineLoginActivity.class.getCanonicalName(),
                                    "msg", "您的账号已在其他设备，是否重新登录？",
                                    "sub_text", "确定"
                            );
                        } else {
                            String content = "登录异常,错误码:" + i + ",信息：" + s + "。若重试登陆失败，请重启APP！";
                            LiveRouter.startActivityWithExtras(OfflineLoginActivity.class.getCanonicalName(),
                                    "msg", content,
                                    "sub_text", "确定"
                            );
                        }



                    }

                }
            }

            @Override
            public void onSuccess() {
                Logger.debug(TAG, "init-->login-->onSuccess-->");
                // Success is reported only when a callback was given; with none, a successful
                // login is silent.
                if (callback != null) {
                    callback.onSuccess();
                }

            }
        });
    }

    /**
     * Created on demand on the main looper, so retry runnables run on the main thread whichever
     * thread scheduled them.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }


    /**
     * Sends the bytes of content as a custom element, under the same preconditions as
     * sendTextMessage: no login user gives error 1000, and an empty session user id makes
     * getConversation2 throw. content must be non-null, since getBytes is called on it.
     */
    public void sendCustomMessage(String identify, String content, TIMValueCallBack callBack) {
        Logger.debug(TAG, "sendCoustomMessage-->content:" + content);

        if (!isLoggedIn()) {
            callBack.onError(1000, "用户未登录");
            return;
        }

        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();

        customElem.setData(content.getBytes());

        timMessage.addElement(customElem);

        TIMConversation tim;

            tim = getConversation2(identify);

        tim.sendMessage(timMessage, callBack);
    }

    /**
     * Always returns a one-to-one conversation keyed by peer. A NullPointerException with a
     * message is thrown when the session has no user id, and neither send method catches it.
     */
    private TIMConversation getConversation2(String peer) {
        if (TextUtils.isEmpty(AppSessionManager.getInstance().getUserId())) {
            throw new NullPointerException("userid is empty,send message error!");
        }
        return TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,    //会话类型：单聊
                peer
        );
    }
}

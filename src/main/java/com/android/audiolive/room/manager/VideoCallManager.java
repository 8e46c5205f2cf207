/*
 * Runs one-to-one video call signalling as JSON custom IM messages, through one process-wide
 * instance. Each outgoing action (make, answer, reject, cancel, busy or offline reply) builds a
 * MessageData<MessageCall> with a cmd string, serialises it with the IMManager Gson and sends it
 * to one peer. Send results and incoming commands are reported to the registered
 * CallActionListener. onNewMessage parses incoming messages, routes new call requests to a
 * lock-screen, background, listener or activity path, and relays other commands only when they
 * come from the current peerId. Dial and answer timeouts are Runnables posted on one shared
 * main-looper Handler.
 */
package com.android.audiolive.room.manager;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.bean.MessageData;
import com.android.audiolive.room.ui.activity.LiveCallInActivity;
import com.android.comlib.manager.LibApplication;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;

import app.audio.ApkManager;
import app.util2.AppUtils;
import app.util2.Logger;
import app.call.service.CallManager;
import app.manager.AppSessionManager;
import app.manager.IMManager;
import app.room.message.CallActionListener;
import app.room.message.CallEventListener;

import java.util.Observable;
import java.util.Observer;

public class VideoCallManager implements Observer {

  public static final String TAG = "VideoCallManager";
  /**
   * Assigned only inside getInstance; the fluent setters return this static field rather than
   * this, so chaining always yields whatever instance holds.
   */
  public  volatile  static   VideoCallManager  instance;

  /** 接听超时时间 */
  public long answerTimeout = 60 * 1000;
  /** 呼叫超时时间 */
  public long dialTimeout = 60 * 1000;
  /**
   * Field initialisers run in order, so handler is still null here and getHandler builds a Handler
   * on the main looper; both timeout tasks therefore run on the UI thread.
   */
  public Handler handler = getHandler();
  /** 呼叫人 */
  public String peerId = "";
  //任务回调
  public CallActionListener callback;
  //新的视频通话回调
  public static CallEventListener incomingCallListener;

  //状态
  public UserStatus status = UserStatus.CALL_STATUS_FREE;

  /**
   * Lazily creates the instance under the class lock; the constructor registers it with IMManager,
   * so the first call also starts observation.
   */
  public static synchronized VideoCallManager getInstance() {
    if (instance == null) {
      instance = new VideoCallManager();
    }
    return instance;
  }

  /**
   * Re-registers with IMManager, for use after release; a non-null handler is kept as it is, and a
   * null one is rebuilt later by the first timer call through getHandler.
   */
  public void reinitialize() {
    if (handler != null) {
      handler = getHandler();
    }
    IMManager.getInstance().addObserver(this);
  }

  /**
   * Every timer method goes through here, so timers keep working after release has set the field
   * to null.
   */
  private Handler getHandler() {
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    return handler;
  }

  public VideoCallManager() {
    IMManager.getInstance().addObserver(this);
  }

  //状态
  public static enum UserStatus {
    CALL_STATUS_FREE, CALL_STATUS_BUSY
  }

  /** 设置通话状态 */
  public VideoCallManager setStatus(UserStatus status) {
    // onNewMessage reads this: while BUSY, any new call_cmd_make is answered with call_cmd_busy
    // and is never shown.
    this.status = status;
    return instance;
  }

  //接听超时任务
  public Runnable answerTimeoutTask = new Runnable() {
    @Override
    public void run() {
      Logger.d(TAG,"接听超时");
      if (callback != null)
        callback.onError(1003,"超时未接听");
    }
  };

  //设置接听超时时间
  public VideoCallManager setAnswerTimeout(long time) {
    this.answerTimeout = time;
    return instance;
  }

  //开始接听超时计时器
  public void startAnswerTimeout() {
    // Removing first keeps at most one pending answer timeout, so a second call restarts the
    // window instead of firing onError twice.
    getHandler().removeCallbacks(answerTimeoutTask);
    getHandler().postDelayed(answerTimeoutTask, answerTimeout);
  }

  //清除接听等待计时器
  private void clearAnswerTimeout() {
    getHandler().removeCallbacks(answerTimeoutTask);
    // removeCallbacksAndMessages(null) empties the whole shared handler queue, so clearing the
    // answer timer also cancels a pending dial timeout; clearDialTimeout does the same.
    getHandler().removeCallbacksAndMessages(null);
  }

  //呼叫超时任务
  public Runnable dialTimeoutTask = new Runnable() {
    @Override
    public void run() {
      Logger.d(TAG,"呼叫超时");
      if (callback != null)
        callback.onError(1003,"呼叫对方超时");
    }
  };

  //设置呼叫超时时间
  public VideoCallManager setDialTimeout(long time) {
    this.dialTimeout = time;
    return instance;
  }

  //开始呼叫超时计时器
  private void startDialTimeout() {
    getHandler().removeCallbacks(dialTimeoutTask);
    getHandler().postDelayed(dialTimeoutTask, dialTimeout);
  }

  //清除呼叫等待计时器
  private void clearDialTimeout() {
    getHandler().removeCallbacks(dialTimeoutTask);
    getHandler().removeCallbacksAndMessages(null);
  }


  /**********************************************************消息体监听收发************************************************************************/

  public void makeCall(String toUserId,String courseId) {
    if (callback != null) callback.onCallEvent("呼叫对方中...");

    this.peerId = toUserId;
    //发送通话请求
    MessageData<MessageCall> callData = new MessageData<>();
    callData.setCmd("call_cmd_make");
    MessageCall messageCall = new MessageCall();
    messageCall.setContent("请求与你视频通话");

    messageCall.setUid(AppSessionManager.getInstance().getUserId());
    messageCall.setAvatar(AppSessionManager.getInstance().getAvatar2());
    messageCall.setNickname(AppUtils.getInstance().formatString(AppSessionManager.getInstance().getNickname2()));
    messageCall.setSend_time((System.currentTimeMillis()) + "");
    messageCall.setCourse_id(courseId);
    callData.setData(messageCall);
    String content = IMManager.getInstance().getGson().toJson(callData, new TypeToken<MessageData<MessageCall>>(){}.getType());
    IMManager.getInstance().sendCustomMessage(toUserId, content, new TIMValueCallBack() {
      @Override
      public void onError(int code, String msg) {
        Logger.d(TAG,"makeCall-->code:"+code+",msg:"+msg);
        clearDialTimeout();
        if (callback != null) callback.onError(code, getErrorMessage(code,msg));
      }

      @Override
      public void onSuccess(Object o) {
        Logger.d(TAG,"makeCall-->onSuccess-->");
        if (callback != null)callback.onCallEvent("正在等待对方应答中...");
      }
    });

    //启动呼叫超时计时器
    startDialTimeout();
  }

  /**
   * Clears the answer timer before replying, so it cannot fire onError after the user accepted.
   * Locally onAnswerCall fires only once the send succeeds; the caller gets its own onAnswerCall
   * when this call_cmd_answer arrives.
   */
  public void answerCall(String toUid,String courseId) {
    this.peerId = toUid;
    //停止定时器
    clearAnswerTimeout();

    //接受通话
    MessageData<MessageCall> callData = new MessageData<>();
    callData.setCmd("call_cmd_answer");
    MessageCall messageCall = new MessageCall();

    messageCall.setUid(AppSessionManager.getInstance().getUserId());
    messageCall.setContent("对方已接听");
    messageCall.setCourse_id(courseId);
    callData.setData(messageCall);
    String content = IMManager.getInstance().getGson().toJson(callData, new TypeToken<MessageData<MessageCall>>(){}.getType());
    IMManager.getInstance().sendCustomMessage(toUid, content, new TIMValueCallBack() {
      @Override
      public void onError(int code, String msg) {
        Logger.d(TAG,"answerCall-->code:"+code+",msg:"+msg);
        if (callback != null) callback.onError(code, getErrorMessage(code,msg));
      }

      @Override
      public void onSuccess(Object o) {
        Logger.d(TAG,"answerCall-->onSuccess-->");
        if (callback != null)callback.onAnswerCall();
      }
    });
  }

  /**
   * Same pattern as answerCall with call_cmd_reject; on the caller side onNewMessage clears the
   * dial timer and calls onRejectCall.
   */
  public void rejectCall(String toUid) {
    this.peerId = toUid;
    clearAnswerTimeout();
    //发送拒绝通话的请求
    MessageData<MessageCall> callData = new MessageData<>();
    callData.setCmd("call_cmd_reject");
    MessageCall messageCall = new MessageCall();
    messageCall.setUid(AppSessionManager.getInstance().getUserId());
    messageCall.setContent("对方拒绝了你的通话请求");
    callData.setData(messageCall);
    String content = IMManager.getInstance().getGson().toJson(callData, new TypeToken<MessageData<MessageCall>>(){}.getType());
    IMManager.getInstance().sendCustomMessage(toUid, content, new TIMValueCallBack() {
      @Override
      public void onError(int code, String msg) {
        Logger.d(TAG,"rejectCall-->code:"+code+",msg:"+msg);
        if (callback != null) callback.onError(code, getErrorMessage(code,msg));
      }

      @Override
      public void onSuccess(Object o) {
        Logger.d(TAG,"rejectCall-->onSuccess-->");
        if (callback != null)callback.onRejectCall();
      }
    });
  }

  /**
   * Caller-side abort: stops the dial timer and tells the callee, whose onNewMessage clears its
   * answer timer and calls onCancelCall. Locally onCallEvent and onCancelCall run only after the
   * send succeeds.
   */
  public void cancelCall(String toUid) {
    this.peerId = toUid;
    //停止定时器
    clearDialTimeout();
    //关闭和本地邀请用户的定时器，发送指令
    MessageData<MessageCall> callData = new MessageData<>();
    callData.setCmd("call_cmd_cancel");
    MessageCall messageCall = new MessageCall();

    messageCall.setUid(AppSessionManager.getInstance().getUserId());
    messageCall.setContent("取消了与你通话请求");
    callData.setData(messageCall);
    String content = IMManager.getInstance().getGson().toJson(callData, new TypeToken<MessageData<MessageCall>>(){}.getType());
    IMManager.getInstance().sendCustomMessage(toUid, content, new TIMValueCallBack() {
      @Override
      public void onError(int code, String msg) {
        Logger.d(TAG,"cancelCall-->code:"+code+",msg:"+msg);
        if (callback != null) callback.onError(code, getErrorMessage(code,msg));
      }

      @Override
      public void onSuccess(Object o) {
        Logger.d(TAG,"cancelCall-->onSuccess-->");
        if (callback != null) {
          callback.onCallEvent("已取消视频通话");
          callback.onCancelCall();
        }
      }
    });
  }

  /**
   * Does not touch peerId, callback or the timers (a busy reply leaves the ringing call's answer
   * timeout running). Send failures are only logged.
   */
  public void sendInvalidCall(String toUid,String cmd) {
    //发送无效通话请求

    MessageData<MessageCall> callData = new MessageData<>();
    callData.setCmd(cmd);
    MessageCall messageCall = new MessageCall();

    messageCall.setUid(AppSessionManager.getInstance().getUserId());
    // Only the cmd decides how the receiver routes the message; the content is display text, and
    // any cmd other than busy or offline gets the default reason.
    messageCall.setContent(getInvalidCallReason(cmd));
    callData.setData(messageCall);
    String content = IMManager.getInstance().getGson().toJson(callData, new TypeToken<MessageData<MessageCall>>(){}.getType());
    IMManager.getInstance().sendCustomMessage(toUid, content, new TIMValueCallBack() {
      @Override
      public void onError(int code, String msg) {
        Logger.d(TAG,"invalidCall-->code:"+code+",msg:"+msg);
      }

      @Override
      public void onSuccess(Object o) {
        Logger.d(TAG,"invalidCall-->onSuccess-->");
      }
    });
  }

  /**
   * Either clear alone already empties the shared handler, so after this no timeout task is
   * pending.
   */
  public void cancelTimeouts() {
    clearAnswerTimeout();
    clearDialTimeout();
  }
  //设置新的视频通话观察者
  public VideoCallManager setIncomingCallListener(CallEventListener room) {
    // Stored in a static field, so one listener is shared process-wide until cleared or release
    // runs.
    incomingCallListener = room;
    return instance;
  }

  //清除新的视频通话观察者
  public VideoCallManager clearIncomingCallListener() {
    incomingCallListener = null;
    return instance;
  }

  //设置通话管理回调
  public VideoCallManager setCallback(CallActionListener action) {
    this.callback = action;
    return instance;
  }

  //清除通话管理回调
  public VideoCallManager clearCallback() {
    this.callback = null;
    return instance;
  }

  @Override
  public void update(Observable o, Object arg) {
    // Filters for TIMMessage notifications from IMManager and then only logs; call signalling is
    // parsed in onNewMessage.
    if (!(o instanceof IMManager) || arg == null || !(arg instanceof TIMMessage)) {
      return;

    }
    Logger.d(TAG,"update-->");
  }

  //TIM消息接收处理
  public void onNewMessage(TIMMessage timMessage, String content) {
    if (timMessage == null) return;

    //获取会话扩展实例
    TIMConversation conversation = timMessage.getConversation();

    // Deleted messages and system-conversation messages are never treated as signalling.
    if (timMessage.status() == TIMMessageStatus.HasDeleted || conversation.getType() == TIMConversationType.System) {
      return;

    }
    String FROM_USERID = timMessage.getConversation().getPeer();

    MessageData<MessageCall> msgData = IMManager.getInstance().getGson().fromJson(content, new TypeToken<MessageData<MessageCall>>(){}.getType());
    // Content that does not deserialise into a MessageData with a data body is logged and ignored.
    if (msgData == null || msgData.getData() == null) {
      Logger.d(TAG,"非视频通话信令");
      return;
    }
    // Only call_cmd_make is accepted from any sender; every other command must come from peerId.
    // Example: after release peerId is null, so a stray call_cmd_cancel is dropped until a new
    // call sets peerId.
    if (!"call_cmd_make".equals(msgData.getCmd()) && !FROM_USERID.equals(peerId)) {
      Logger.d(TAG,"onNewMessage-->非当前通话对象");
      return;
    }
    // The sender is written into the payload as to_userid, so whichever path shows the call knows
    // whom to answer.
    msgData.getData().setTo_userid(FROM_USERID);
    if ("call_cmd_make".equals(msgData.getCmd())) {
      Logger.d(TAG,"onNewMessage-->视频通话呼叫");
      //判断视频通话状态（是否在通话状态内）
      if (status == UserStatus.CALL_STATUS_BUSY) {
        Logger.d(TAG,"onNewMessage--忙碌中");
        // The busy check runs before peerId changes, so the ongoing call keeps its peer and its
        // timers.
        sendInvalidCall(FROM_USERID, "call_cmd_busy");
        return;
      }

      long sendDelay = System.currentTimeMillis() - AppUtils.getInstance().parseLong(msgData.getData().getSend_time());
      Logger.d(TAG,"sendDelay:"+sendDelay);

      // Example: send_time 1000000 and local time 1065000 give sendDelay 65000, above 59000, so
      // the request is dropped silently; the result depends on both devices' clocks agreeing.
      if (sendDelay > (59 * 1000)) {
        Logger.d(TAG, "通话请求已过期");
        return;
      }
      // peerId switches to the new caller only after the busy and age checks pass.
      this.peerId = FROM_USERID;

      //判断APP状态前台还是后台
      boolean isBackground = ApkManager.getInstance().isBackground(LibApplication.getInstance().getContext());
      //判断手机锁屏状态
      KeyguardManager km = (KeyguardManager) LibApplication.getInstance().getContext().getSystemService(Context.KEYGUARD_SERVICE);
      boolean isLock = km.inKeyguardRestrictedInputMode();

      Logger.d(TAG,"onNewMessage-->新的视频通话,APP是否在后台运行："+isBackground+",是否锁屏幕："+isLock);
      // Precedence is lock screen, then background, then registered listener, then launching
      // LiveCallInActivity; each branch returns, so exactly one path presents the call.
      if (isLock) {
        Logger.d(TAG,"onNewMessage-->已上锁");
        CallManager.getInstance().onCallStateChanged(msgData.getData(),true);
        return;
      }
      if (isBackground) {
        Logger.d(TAG,"onNewMessage-->后台运行");
        CallManager.getInstance().onNewCallEvent(msgData.getData());
        return;
      }
      if(incomingCallListener != null){
        Logger.d(TAG,"onNewMessage-->监听器抛出");
        incomingCallListener.onNewCallEvent(msgData.getData());
        return;
      }
      //正常APP直接呼出通话界面
      Logger.d(TAG,"onNewMessage-->直接呼出");
      Context context = LibApplication.getInstance().getContext();
      Intent intent = new Intent(context, LiveCallInActivity.class);
      intent.putExtra("to_userid", msgData.getData().getTo_userid());
      intent.putExtra("avatar", msgData.getData().getAvatar());
      intent.putExtra("nickname", msgData.getData().getNickname());
      intent.putExtra("course_id", msgData.getData().getCourse_id());
      // NEW_TASK is needed because the start comes from an application context; SINGLE_TOP with
      // CLEAR_TOP reuses an existing call screen instead of stacking another.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
              | Intent.FLAG_ACTIVITY_SINGLE_TOP
              | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
    } else if ("call_cmd_cancel".equals(msgData.getCmd())) {
      //收到取消通话的信令
      Logger.d(TAG,"onNewMessage-->呼叫方取消");
      // Callee side: the caller gave up, so the ringing timeout must not fire later.
      clearAnswerTimeout();
      if(callback != null) callback.onCancelCall();
    } else if ("call_cmd_busy".equals(msgData.getCmd())) {
      //对方忙
      Logger.d(TAG,"onNewMessage-->对方忙碌");
      // Every caller-side reply stops the dial timer; busy and offline report codes 1001 and 1002,
      // while both timeouts report 1003.
      clearDialTimeout();
      if(callback != null) callback.onError(1001,"对方忙碌中");
    } else if ("call_cmd_ofline".equals(msgData.getCmd())) {
      //对方离线
      Logger.d(TAG,"onNewMessage-->对方离线");
      clearDialTimeout();
      if(callback != null) callback.onError(1002,"对方为离线状态");
    } else if ("call_cmd_answer".equals(msgData.getCmd())) {
      //主播接收通话
      Logger.d(TAG,"onNewMessage-->对方应答");
      clearDialTimeout();
      if(callback != null)callback.onAnswerCall();
    } else if ("call_cmd_reject".equals(msgData.getCmd())) {
      //主播拒绝通话
      Logger.d(TAG,"onNewMessage-->对方拒绝");
      clearDialTimeout();
      if(callback != null) callback.onRejectCall();
    }else {
      Logger.d(TAG,"非视频通话信令");
    }
  }

  /**
   * Unregisters from IMManager, drops both timeout tasks and the static incoming listener, and
   * nulls handler and peerId; callback and status keep their values. With peerId null, only new
   * call_cmd_make messages pass the filter.
   */
  public void release() {
    IMManager.getInstance().deleteObserver(this);
    if(handler != null){
      handler.removeCallbacks(dialTimeoutTask);
      handler.removeCallbacks(answerTimeoutTask);
    }
    incomingCallListener = null;
    handler = null;
    incomingCallListener = null;
    peerId = null;
  }

  /**
   * Maps the listed SDK error codes to user-facing text; any other code keeps the SDK's own msg.
   */
  private String getErrorMessage(int code,String msg) {
    String result = msg;
    switch (code) {
      case 6004:
        result = "呼叫失败，请检查您的登陆状态";
        break;
      case 6012:
        result = "呼叫超时，请检查网络连接";
        break;
      case 6011:
        result = "呼叫失败，对方用户不存在";
        break;
      case 6014:
        result = "账户未登陆成功，请退出账号重新登陆";
        break;
      case 6013:
        result = "账户未初始化成功，请退出账号重新登陆";
        break;
      case 91000:
        result = "内部服务器错误，请重试";
        break;
    }
    return result;
  }

  private String getInvalidCallReason(String string) {
    switch (string) {
      case "call_cmd_busy":
        string = "对方忙碌中";
        break;
      case "call_cmd_ofline":
        string = "对方设置为离线状态";
        break;
      default:
        string = "对方无法接听";
        break;
    }
    return string;
  }
}

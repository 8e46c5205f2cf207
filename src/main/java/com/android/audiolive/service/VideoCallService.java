/*
 * Rings incoming teaching calls and keeps the app running while a call is in progress. Clients
 * bind to get a CallBinder that wraps this service as its CallListener. Starting the service
 * begins a one-second timer that triggers an update check every 15 ticks. An incoming call either
 * opens MainActivity with the caller's data or, on a locked screen, from Android 10 on, or when
 * the launch throws, wakes the screen and posts a full-screen call notification that a main-thread
 * timeout removes after a minute. onCallConnected puts the service in the foreground with a second
 * notification, and onCallPaused and onDestroy take it out again.
 */
package com.android.audiolive.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.android.audiolive.R;
import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.index.ui.activity.MainActivity;

import app.call.service.CallBinder;
import app.call.service.CallListener;
import app.contract.DataContract;
import app.manager.AppSessionManager;
import app.core.base.utils.DeviceStateUtils;
import app.util2.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class VideoCallService extends Service implements CallListener {
    public static final String TAG = "VideoCallService";
    /**
     * Both notifications use this one channel; their ids differ, so the call and foreground
     * notifications can be shown and cancelled independently.
     */
    public String channelId = "com.android.vimo.app";
    public int foregroundNotificationId = 10001;
    public int callNotificationId = 10002;
    public CallBinder serviceBinder;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(TAG, "onBind-->");
        // Created once and reused, so every bind returns the same binder.
        if (serviceBinder == null) {
            serviceBinder = new CallBinder(this);
        }
        return serviceBinder;
    }

    @Override
    public void onCreate() {
        Logger.log(TAG, "onCreate-->");
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand-->flags:" + flags);
        // Each start command restarts the heartbeat; the return value is the default restart mode
        // from Service.
        startHeartbeat();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy");
        // Teardown stops the timer thread, leaves the foreground and removes its notification, and
        // removes any ringing call notification. It then drops pending timeouts before clearing
        // the lazily created fields.
        stopHeartbeat();
        onCallPaused();
        cancelNotification(callNotificationId);
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.removeCallbacksAndMessages(null);
        }
        notificationManager = null;
        serviceBinder = null;
        handler = null;
    }

    public Timer heartbeatTimer;
    public HeartbeatTask heartbeatTask;
    /**
     * Counts timer ticks for the life of this service object; stopHeartbeat does not reset it, so
     * a restart continues the count.
     */
    public int heartbeatCount;

    public void startHeartbeat() {
        // Stopping first leaves heartbeatTask null, so repeated starts replace the timer instead
        // of running a second one alongside it.
        stopHeartbeat();
        if (heartbeatTask == null) {
            heartbeatTimer = new Timer();
            heartbeatTask = new HeartbeatTask();
            // No initial delay and a 1000 ms period; the task runs on the Timer's own thread, not
            // the main thread.
            heartbeatTimer.schedule(heartbeatTask, 0, 1000);
        }
    }

    public void stopHeartbeat() {
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    public class HeartbeatTask extends TimerTask {

        @Override
        public void run() {
            heartbeatCount++;
            // At one tick per second this fires at ticks 15, 30, 45 and so on, that is every 15
            // seconds.
            if (heartbeatCount % 15 == 0) {
                Logger.log(TAG, "Heartbeat");
                AppSessionManager.getInstance().checkUpdate((DataContract.Callback) null);
            }
        }
    }

    public Handler handler;

    private Handler getHandler() {
        if (handler == null) {
            // Bound to the main looper, so timeoutRunnable runs on the main thread whichever
            // thread starts the timeout.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public NotificationManager notificationManager;

    /**
     * Looked up once and cached; onDestroy clears the cache.
     */
    private synchronized NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private void cancelNotification(int id) {//取消通知显示
        // Failures are printed and swallowed so the cleanup and call paths that use this keep
        // going.
        try {
            getNotificationManager().cancel(id);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 超过一分钟未接听，则取消通知
     */
    public long callTimeoutMillis = 60 * 1000;
    /**
     * Posted by startCallTimeout; it only removes the call notification and does not notify the
     * binder or the caller.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.log(TAG, "接听超时");
            cancelNotification(callNotificationId);
        }
    };

    private RemoteViews buildCallRemoteViews(MessageCall messageCall) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notify_call_default_controller);
        remoteViews.setImageViewBitmap(R.id.view_app_icon, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        remoteViews.setTextViewText(R.id.view_app_title, "在线授课(点击接听)");
        remoteViews.setTextViewText(R.id.view_app_subtitle, messageCall.getNickname() + "呼叫你进行在线授课");
        return remoteViews;
    }

    private Notification buildCallNotification(MessageCall messageCall) {
        // From Android 8 each notification needs a channel; creating a channel whose id already
        // exists only updates it, so calling this for every notification keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getResources().getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            mChannel.enableVibration(false);
            getNotificationManager().createNotificationChannel(mChannel);
        }
        Intent startIntent = new Intent(getApplicationContext(), MainActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // These are the same extras as the direct launch in onCallStateChanged, so MainActivity
        // gets the caller's data on either path.
        startIntent.putExtra("to_userid", messageCall.getTo_userid());
        startIntent.putExtra("avatar", messageCall.getAvatar());
        startIntent.putExtra("nickname", messageCall.getNickname());
        startIntent.putExtra("course_id", messageCall.getCourse_id());
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
        // newest call's data wins.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String ticker = getString(R.string.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(contentIntent).setTicker(ticker)
                .setContentTitle("在线授课邀请(点击接听)")
                .setContentText(messageCall.getNickname() + "呼叫你进行在线授课")
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)//设置他为一个正在进行的通知
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setChannelId(channelId)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        // With the high-priority flag set, the system may launch the intent straight away, for
        // example over the lock screen, instead of only showing a heads-up.
        builder.setFullScreenIntent(contentIntent, true);
        Notification notification = builder.build();
        return notification;
    }

    private Notification buildForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getResources().getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            mChannel.enableVibration(false);
            getNotificationManager().createNotificationChannel(mChannel);
        }
        Intent startIntent = new Intent(getApplicationContext(), MainActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String ticker = getString(R.string.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(contentIntent).setTicker(ticker)
                .setContentTitle(getString(R.string.app_name) + "服务组件正在运行")
                .setContentText("请不要结束APP进程,上课过程中请勿点击此栏")
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)//设置他为一个正在进行的通知
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setChannelId(channelId)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        // The full-screen intent is attached only when DeviceStateUtils reports it enabled;
        // otherwise it is cleared with null.
        if (DeviceStateUtils.getInstance().isFullScreenEnabled()) {
            builder.setFullScreenIntent(contentIntent, false);
        } else {
            builder.setFullScreenIntent(null, false);
        }
        return builder.build();
    }

    @Override
    public void onCallStateChanged(MessageCall messageCall, boolean isLocked) {
        Logger.log(TAG, "onNewCallEvent-->是否锁屏:" + isLocked);
        // From Android 10 an app in the background may not start an activity; the call then rings
        // through the notification and its full-screen intent, as on a locked screen.
        if (isLocked || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
                boolean screenOn = powerManager.isScreenOn();
                Logger.log(TAG, "SCREEN_ON:" + screenOn);
                if (!screenOn) {
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; the
                    // lock is released right after, so only the wakeup remains.
                    PowerManager.WakeLock mWakelock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
                    mWakelock.acquire(10 * 1000);
                    mWakelock.release();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // This runs in finally so the call still rings if the power check throws.
                // Cancelling before notify makes it a new notification, so setOnlyAlertOnce does
                // not silence a repeated call.
                cancelNotification(callNotificationId);
                Notification notification = buildCallNotification(messageCall);
                getNotificationManager().notify(callNotificationId, notification);
                startCallTimeout();
            }
        } else {
            try {
                Intent startIntent = new Intent(getApplicationContext(), MainActivity.class);
                startIntent.putExtra("to_userid", messageCall.getTo_userid());
                startIntent.putExtra("avatar", messageCall.getAvatar());
                startIntent.putExtra("nickname", messageCall.getNickname());
                startIntent.putExtra("course_id", messageCall.getCourse_id());
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP
                // with SINGLE_TOP reuses a running MainActivity, which then gets the extras
                // through onNewIntent.
                getApplicationContext().startActivity(startIntent);
            } catch (RuntimeException e) {
                e.printStackTrace();
                // If the launch throws, this falls back to the same notification and timeout as
                // the locked path.
                cancelNotification(callNotificationId);
                Notification notification = buildCallNotification(messageCall);
                getNotificationManager().notify(callNotificationId, notification);
                startCallTimeout();
            }
        }
    }


    @Override
    public void onNewCallEvent(MessageCall messageCall) {
        // A new call event takes the unlocked path: before Android 10 it opens MainActivity directly.
        onCallStateChanged(messageCall, false);
    }

    @Override
    public void onCallConnected() {
        Logger.log(TAG, "startForeground");
        // Posting with notify and then passing the same id to startForeground shows a single
        // notification and makes it the foreground one.
        Notification notification = buildForegroundNotification();
        getNotificationManager().notify(foregroundNotificationId, notification);
        startForeground(foregroundNotificationId, notification);
    }

    @Override
    public void onCallEnded() {
        // Only the timeout is cancelled; the call notification itself is not removed here.
        cancelCallTimeout();
    }

    private void startCallTimeout() {
        getHandler().removeCallbacks(timeoutRunnable);
        getHandler().postDelayed(timeoutRunnable, callTimeoutMillis);
    }

    private void cancelCallTimeout() {
        getHandler().removeCallbacks(timeoutRunnable);
        // Passing null clears everything posted to this handler, not just the timeout.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCallPaused() {
        Logger.log(TAG, "stopForeground");
        // Also called from onDestroy; failures are printed so the teardown continues.
        cancelNotification(foregroundNotificationId);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(foregroundNotificationId);
            } else {
                stopForeground(true);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


}

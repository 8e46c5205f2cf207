/*
 * Abstract FrameLayout base for a live course room screen that owns a whiteboard web view, a like
 * animation view, a loading dialog and a once-per-second course timer. A subclass inflates a
 * layout containing view_web and like_controller, then calls initViews, then startLiveTimer with
 * the course start and end times. Each tick hops from the Timer thread to the UI thread, updates
 * statusView and the tick hooks, and stops itself once the RTC listener reports the course over.
 * The empty methods are hooks for subclasses, and release tears down the timer, the whiteboard and
 * the held references.
 */
package com.android.audiolive.room.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.room.bean.CustomMsgInfo;
import com.android.audiolive.room.bean.RoomUserInfo;
import com.android.comlib.view.LikeControllerView;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.WhiteboardView;

import app.room.contract.CourseInfoProvider;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.TimeFormatter;
import app.dialog2.ProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseLiveController extends FrameLayout {

    public static final String TAG = "BaseLiveController";

    //与教室有关的逻辑
    public CourseInfoProvider presenter;
    //白板View
    public WhiteboardView whiteboardView;
    //点赞
    public LikeControllerView likeController;
    //计时器+时间
    public TextView statusView;
    /**
     * Both stay null while no timer runs; startLiveTimer checks timerTask to avoid scheduling
     * twice, and cancelTimer resets both to null.
     */
    public Timer timer;
    public CourseTimerTask timerTask;
    public Room whiteRoom;

    /**
     * Read through the getters below and cleared to null by release.
     */
    public String toUserName;
    public String toUserAvatar;

    //课程的总时长
    public int totalTime = 0;
    //此次课程的开始时间
    public long startTime = 0;
    //此次课程的预定结束时间
    public long endTime = 0;
    //服务器时间
    public long serverTime = 0;

    //Rtc事件回调
    public RoomRtcEventListener roomRtcEventListener;
    //loading
    public ProgressDialog loadingDialog;

    /**
     * Within this class only isCourseOver and onPublishChanged are called, both from the timer
     * tick; the timer counts on forever if no listener is set.
     */
    public interface RoomRtcEventListener {
        //是否已经下课了
        boolean isCourseOver();

        //视频流加入channel成功
        void onSubviewJoined();

        //视频流有其他人加入
        void onRemoteJoined();

        //视频流有其他人离开
        void onRemoteLeft();

        //录课流加入channel成功
        void onRoomJoined();

        void onSubviewLeft();

        /**
         * The timer passes true here right after onCourseFinished when isCourseOver returns true.
         */
        void onPublishChanged(boolean isSelf);

        //停止视频数据传送
        void onVideoStopped();

        //开始视频数据传送
        void onVideoStarted();

        //停止音频数据传送
        void onAudioMuted();

        //开始音频数据传送
        void onAudioUnmuted();

        void onNetworkLost();

        //网络重新连接
        void onNetworkRestored();
    }

    /**
     * The constructors chain down to the three-argument form, with null attributes and default
     * style 0.
     */
    public BaseLiveController(@NonNull Context context) {
        this(context, null);
    }

    public BaseLiveController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLiveController(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(CourseInfoProvider presenter) {
        this.presenter = presenter;
    }

    /**
     * Must run after the layout is inflated, since both views are looked up by id. The whiteboard
     * is built in code and inserted at index 0 so it fills view_web beneath its other children; a
     * second call would add another whiteboard.
     */
    public void initViews() {
        //白板
        FrameLayout viewWeb = this.findViewById(R.id.view_web);
        whiteboardView = new WhiteboardView(getContext());
        viewWeb.addView(whiteboardView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //点赞
        likeController = (LikeControllerView) findViewById(R.id.like_controller);
        // The like view starts hidden.
        likeController.hideLikeView();
    }

    /**
     * Does nothing before initViews, while likeController is still null.
     */
    public void startLikeAnimation() {
        if (likeController != null) {
            likeController.startLikeAnimation();
        }
    }

    public String getToUserAvatar() {
        return toUserAvatar;
    }

    public String getToUserName() {
        return toUserName;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public WhiteboardView getWhiteBroadView() {
        return whiteboardView;
    }

    /**
     * Dismisses only when showing, then drops the reference so the next showLoading builds a new
     * dialog; any exception is printed and swallowed.
     */
    public void hideLoading() {
        try {
            if (loadingDialog != null) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an AppCompatActivity resolved from this view's context, and shows nothing without one.
     * An existing dialog is reused, so repeated calls only replace its message.
     */
    public void showLoading(String msg) {
        AppCompatActivity activity = AppUtils.getInstance().getActivity(getContext());
        if (activity != null) {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(activity);
                }
                loadingDialog.setMessage(msg);
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hook called once per running tick with the elapsed seconds after the increment; empty here.
     */
    public void onTimeTick(long totalTime) {

    }

    /**
     * 取消计时器
     */
    public void cancelTimer() {
        // The task is cancelled before the timer, and both are nulled so startLiveTimer can
        // schedule again; a second call finds both null and does nothing.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 设置接听者的用户信息
     *
     * @param user
     */
    public abstract void setToUserInfo(RoomUserInfo user);

    /**
     * 计时器
     */
    public class CourseTimerTask extends TimerTask {

        /**
         * Runs on the Timer's background thread, so the work is posted to this view's UI thread,
         * where statusView and the hooks touch views.
         */
        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    // Uses the device clock, not serverTime, so startTime must be epoch
                    // milliseconds on the same clock.
                    long currentTimeMillis = System.currentTimeMillis();
                    Logger.log(TAG, "LiveTimerTask-->currentTimeMillis:" + currentTimeMillis + "," +
                            "mStartTime:" + startTime + ",mEndTime:" + endTime);
                    // 已到上课时间
                    if (currentTimeMillis >= startTime) {
                        //课程已经结束
                        if (roomRtcEventListener != null && roomRtcEventListener
                                .isCourseOver()) {
                            Logger.log(TAG, "LiveTimerTask-->课程结束了");
                            // Cancelling first stops further ticks from being scheduled before the
                            // finish hooks run.
                            cancelTimer();
                            if (roomRtcEventListener != null) {
                                onCourseFinished();
                                //下课的回调
                                roomRtcEventListener.onPublishChanged(true);
                            }
                            return;
                        }
                        // 课程进行中,显示时间
                        if (totalTime == 0) {
                            // The first running tick seeds the count with the whole seconds
                            // already elapsed, so a late join shows the real elapsed time. For
                            // example, now = startTime + 125400 ms gives 125, and the increment
                            // below makes it 126. A zero result keeps totalTime at 0 only until
                            // the increment.
                            totalTime = checkedStartDurtion(currentTimeMillis, startTime);
                            Logger.log(TAG, "LiveTimerTask:TOTAL_TIME:" + totalTime);
                        }
                        // Adds one second per tick instead of re-reading the clock after seeding.
                        totalTime++;
                        // 计时器
                        if (statusView != null) {
                            // The formatter takes milliseconds, so the seconds count is multiplied
                            // by 1000.
                            statusView.setText(TimeFormatter.getInstance().formatDurationColon
                                    (totalTime * 1000));
                        }
                        // onTimeTick receives the seconds count and onTick receives nothing; both
                        // are empty here.
                        onTimeTick(totalTime);
                        onTick();
                    } else {
                        // Before startTime, totalTime stays 0 and the label shows the preparing
                        // text.
                        if (statusView != null) {
                            statusView.setText("准备中");
                        }
                    }
                }
            });
        }

        /**
         * Returns the whole seconds from startTime to now, truncated, or 0 when now is not after
         * startTime; for example, 5999 ms gives 5.
         */
        private int checkedStartDurtion(long currentTimeMillis, long startTime) {
            int dvalue = 0;
            if (currentTimeMillis > startTime) {
                long dvalueMilliss = currentTimeMillis - startTime;
                dvalue = (int) (dvalueMilliss / 1000);
                Logger.log(TAG, "checkedStartDurtion-->dvalueMilliss:" + dvalueMilliss + ",dvalue:"
                        + dvalue);
            }
            return dvalue;
        }
    }

    /**
     * Called on the UI thread by the timer once the course is over, before onPublishChanged(true).
     */
    public void onCourseFinished() {

    }

    public void onTick() {

    }

    public void onPrepared() {

    }

    /**
     * Back pressed in the room while no video is full-screen; a controller with a quit choice
     * overrides it.
     */
    public void onBackPressed() {

    }

    public abstract void onPlayStateChanged(boolean playing);

    public void onSubviewStateChanged(boolean visible) {

    }

    public void onAudioStateChanged(boolean enable) {

    }

    public void onVideoStateChanged(boolean enable) {

    }

    /**
     * Passes the host's pause and resume to the whiteboard web view; both do nothing after release
     * has nulled it.
     */
    public void pauseWhiteboard() {
        if (whiteboardView != null) {
            whiteboardView.onPause();
        }
    }

    public void resumeWhiteboard() {
        if (whiteboardView != null) {
            whiteboardView.onResume();
        }
    }

    /**
     * 设置Rtc事件回调
     *
     * @param listener 回调interface
     */
    public void setRoomRtcEventListener(RoomRtcEventListener listener) {
        // Until this is set, the tick never sees the course as over.
        this.roomRtcEventListener = listener;
    }

    public void setRoomWhite(Room room) {
        this.whiteRoom = room;
    }

    /**
     * 开启计时器
     */
    public void startLiveTimer(long mStartTime, long mEndTime, long serverTime) {
        // The times are overwritten on every call, and the running tick reads these fields, so a
        // later call moves the window without starting a second timer. serverTime is stored but
        // the tick does not read it.
        endTime = mEndTime;
        startTime = mStartTime;
        this.serverTime = serverTime;
        if (timerTask == null) {
            timer = new Timer();
            timerTask = new CourseTimerTask();
            // A delay of 0 makes the first tick fire at once, then every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    public void onCustomMsg(CustomMsgInfo data, boolean isConnect) {

    }

    /**
     * The timer is stopped first so no new ticks are scheduled. The whiteboard then loads a blank
     * page, drops its clients and is destroyed, after which getWhiteBroadView returns null.
     */
    public void release() {
        //销毁计时器
        cancelTimer();
        Logger.log(TAG, "onDestroy");
        if (whiteboardView != null) {
            whiteboardView.removeAllViews();
            whiteboardView.loadUrl("about:blank");
            whiteboardView.stopLoading();
            whiteboardView.setWebChromeClient(null);
            whiteboardView.setWebViewClient(null);
            whiteboardView.destroy();
            whiteboardView = null;
        }
        toUserName = null;
        toUserAvatar = null;
        roomRtcEventListener = null;
    }

}

/*
 * Runs the screen for an incoming video call. On creation it ends any other call through
 * CallManager, registers itself as the VideoCallManager callback, marks the user busy and starts
 * the answer timer. It then reads the caller and course ids from the launching intent. The answer
 * and reject buttons only forward to the manager, and the page closes when the manager reports
 * back through the CallActionListener methods below. Ringtone and vibration start once a valid
 * intent is read and stop in both finish and onDestroy.
 */
package com.android.audiolive.room.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.room.manager.VideoCallManager;

import app.audio.AudioPlayer;
import app.util2.Logger;
import app.util2.ToastUtils;
import app.call.service.CallManager;
import app.image.ImageLoader2;
import app.manager.DataFactory;
import app.room.media.VibratorHelper;
import app.room.message.CallActionListener;

/**
 * 功能：主播视频通话请求接听页面
 */
public class LiveCallInActivity extends TopBaseActivity implements CallActionListener {
    public static final String TAG = "LiveCallInActivity";

    /**
     * Set by getIntentParams and read by the button handlers and onAnswerCall; a later intent
     * through onNewIntent overwrites it.
     */
    public String toUserId;//对方用户ID

    public String courseId;//课程ID

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_call_in);

        //停止其他音/视频通话
        CallManager.getInstance().onCallEnded();

        // The callback is registered before the timer starts so that a timeout or peer event
        // reaches this page. The answer timeout is 60000 ms, one minute. The busy status stays
        // until a reject, cancel, error or empty-course path sets it back to free.
        VideoCallManager.getInstance()
                .setAnswerTimeout(60000L)
                .setCallback(this)
                .setStatus(VideoCallManager.UserStatus.CALL_STATUS_BUSY)
                .startAnswerTimeout();

        findViewById(R.id.btn_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outcome arrives later through onAnswerCall or onError, not as a return value
                // here.
                VideoCallManager.getInstance().answerCall(toUserId, courseId);
            }
        });
        findViewById(R.id.btn_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is not closed here; within this class it closes only when a callback
                // such as onRejectCall calls finish.
                VideoCallManager.getInstance().rejectCall(toUserId);
            }
        });

        setBottomWindowFullHeight();

        // Runs after setContentView so the views that getIntentParams looks up already exist.
        getIntentParams(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for a running instance replaces both ids and starts the ringtone again.
        getIntentParams(intent);
    }

    //启动手机铃声与震动
    private void startRingtone() {
        AudioPlayer.getInstance().play(DataFactory.getInstance().getDefaultCoverUri(getContext()), true);
        VibratorHelper.getInstance().vibrate();
    }

    //停止手机铃声与震动
    private void stopRingtone() {
        AudioPlayer.getInstance().stop();
        VibratorHelper.getInstance().cancel();
    }

    private void getIntentParams(Intent intent) {
        toUserId = intent.getStringExtra("to_userid");//对方用户ID
        courseId = intent.getStringExtra("course_id");//课程ID
        // A missing or empty course id sends the reject command to the peer, frees the status and
        // closes the page before any view is filled or the ringtone starts. The return stops the
        // rest of the method from running on a finishing activity.
        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.showToast("课程ID为空，无法在线通话！");
            VideoCallManager.getInstance().sendInvalidCall(toUserId, "call_cmd_reject");//告知对端已拒绝通话
            VideoCallManager.getInstance().setStatus(VideoCallManager.UserStatus.CALL_STATUS_FREE);
            finish();
            return;
        }
        String avatar = intent.getStringExtra("avatar");//对方头像
        String nickname = intent.getStringExtra("nickname");//对方昵称

        ImageView imageBg = findViewById(R.id.image_bg);
        ImageView userIcon = findViewById(R.id.user_icon);
        TextView tvNickname = findViewById(R.id.tv_nickname);

        tvNickname.setText(nickname);
        ImageLoader2.getInstance().loadUserHead(userIcon, avatar);
        ImageLoader2.getInstance().loadRoundedCover(imageBg, avatar, R.drawable.bg_live_call_default_bg, true);

        startRingtone();
    }

    @Override
    public void onBackPressed() {
        //接听过程中不允许返回
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back is consumed and sent to the empty onBackPressed; repeat
        // events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();

        // Placing the stop in finish silences ringtone and vibration on every path that closes the
        // page; onDestroy repeats it for closes that skip finish.
        stopRingtone();

        // No enter animation; the exit uses the library's menu-exit animation.
        overridePendingTransition(0, R.anim.lib_menu_exit);
    }

    @Override
    public void onError(int errorCode, String message) {
        Logger.log(TAG, "onError-->errorCode:" + errorCode + ",errorMsg:" + message);

        // Freeing the status here and in onCancelCall and onRejectCall lets the manager take the
        // next call; onAnswerCall leaves the status unchanged.
        VideoCallManager.getInstance().setStatus(VideoCallManager.UserStatus.CALL_STATUS_FREE);
        ToastUtils.showToast(message);
        finish();
    }

    @Override
    public void onCancelCall() {
        Logger.log(TAG, "onCancelCall");

        VideoCallManager.getInstance().setStatus(VideoCallManager.UserStatus.CALL_STATUS_FREE);
        ToastUtils.showToast("对方已取消视频通话");
        finish();
    }

    @Override
    public void onRejectCall() {
        Logger.log(TAG, "onRejectCall");

        VideoCallManager.getInstance().setStatus(VideoCallManager.UserStatus.CALL_STATUS_FREE);
        finish();
    }

    @Override
    public void onAnswerCall() {
        Logger.log(TAG, "onAnswerCall-->应答");

        Intent intent = new Intent(this, RoomTeacherActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("to_userid", toUserId);
        // The online flag is passed as the string "1", not a boolean.
        intent.putExtra("is_online", "1");//是否为在线状态的通话
        startActivity(intent);

        finish();
    }

    @Override
    public void onCallEvent(String message) {
        Logger.log(TAG, "onCallEvent-->message:" + message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters this activity so the manager stops calling into a destroyed page.
        VideoCallManager.getInstance().clearCallback();
        stopRingtone();
    }
}

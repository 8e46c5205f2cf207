/*
 * Runs the screen for an outgoing video call. On creation it registers itself as the
 * VideoCallManager callback with a 60000 ms dial timeout and reads the callee and course ids from
 * the intent. If the IM session is logged in, it rings and places the call at once. Otherwise a
 * dialog that cannot be dismissed by the user leads into loginAndCall, which keeps retrying the
 * login through further dialogs and places the call only after a successful login. Manager
 * callbacks write progress text to tvTips and close the page, and an answered call opens
 * RoomStudentActivity.
 */
package com.android.audiolive.room.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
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
import app.callback.ResultCallback;
import app.image.ImageLoader2;
import app.manager.DataFactory;
import app.manager.IMManager;
import app.room.message.CallActionListener;
import app.ui.dialog.MessageInputDialog;

/**
 * 功能：呼叫主播视频通话页面
 */
public class LiveCallOutActivity extends TopBaseActivity implements CallActionListener {
    public static final String TAG = "LiveCallOutActivity";

    /**
     * Set by getIntentParams and used by the cancel button, makeCall and onAnswerCall.
     */
    public String toUserId;//主播ID

    public String courseId;//课程ID

    /**
     * Assigned in onCreate before any call is placed; the callbacks still check it for null before
     * writing.
     */
    public TextView tvTips;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_call_out);

        // Only the dial timeout value and the callback are set here; no user status is set
        // anywhere on this screen.
        VideoCallManager.getInstance()
                .setDialTimeout(60000L)
                .setCallback(this);

        setBottomWindowFullHeight();

        tvTips = findViewById(R.id.tv_tips);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling does not close the page here; it closes only when the manager calls
                // onCancelCall or onError.
                VideoCallManager.getInstance().cancelCall(toUserId);
            }
        });

        getIntentParams(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-runs the whole flow with the new ids: login check, ringtone and a second
        // makeCall.
        getIntentParams(intent);
    }

    //启动铃声
    private void startRingtone() {
        // The outgoing side plays the ringtone without vibration.
        AudioPlayer.getInstance().play(DataFactory.getInstance().getDefaultCoverUri(getContext()), true);
    }

    //停止铃声
    private void stopRingtone() {
        AudioPlayer.getInstance().stop();
    }

    private void getIntentParams(Intent intent) {
        toUserId = intent.getStringExtra("to_userid");//主播ID
        courseId = intent.getStringExtra("course_id");//课程ID
        // A missing course id closes the page without telling the manager anything, since no call
        // has been placed yet.
        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.showToast("课程ID不能为空！");
            finish();
            return;
        }
        String avatar = intent.getStringExtra("avatar");//主播头像
        String nickname = intent.getStringExtra("nickname");//主播昵称

        ImageView imageBg = findViewById(R.id.image_bg);
        ImageView userIcon = findViewById(R.id.user_icon);
        TextView tvNickname = findViewById(R.id.tv_nickname);

        tvNickname.setText(nickname);
        ImageLoader2.getInstance().loadUserHead(userIcon, avatar);
        ImageLoader2.getInstance().loadRoundedCover(imageBg, avatar, R.drawable.bg_live_call_default_bg, true);

        // The login state decides whether the call is placed now or only after loginAndCall
        // succeeds.
        if (IMManager.getInstance().isLoggedIn()) {
            startRingtone();

            VideoCallManager.getInstance().makeCall(toUserId, courseId);
        } else {
            //请求重新登录
            final Dialog dialog = MessageInputDialog.create(getContext())
                    .setContent("检测到登录状态异常，将无法正常呼主播！请重新登录！")
                    .setSubmitText("登录IM")
                    .setCloseVisible(false)
                    .hideInput()
                    .cancelable(false)
                    .canceledOnTouchOutside(false);
            // The dialog cannot be cancelled, closed by an outside touch or closed with the close
            // button, so its dismissal, the submit action, always leads to a login attempt.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loginAndCall();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        //呼叫过程中不允许返回
        ToastUtils.showToast("正在呼叫，不允许返回！");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back is consumed; repeat events fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();

        // Stopping in finish silences the ringtone on every closing path; onDestroy repeats it for
        // closes that skip finish.
        stopRingtone();

        overridePendingTransition(0, R.anim.lib_menu_exit);
    }

    @Override
    public void onError(int errorCode, String message) {
        // The error is shown both on screen and as a toast before the page closes.
        if (tvTips != null) {
            tvTips.setText(message);
        }
        ToastUtils.showToast(message);
        finish();
    }

    @Override
    public void onCancelCall() {
        Logger.log(TAG, "onCancelCall");

        if (tvTips != null) {
            tvTips.setText("已取消视频通话");
        }
        finish();
    }

    @Override
    public void onRejectCall() {
        Logger.log(TAG, "onRejectCall-->对方已拒绝");

        if (tvTips != null) {
            tvTips.setText("对方拒绝了视频通话");
        }
        ToastUtils.showToast("对方拒绝了视频通话");
        finish();
    }

    @Override
    public void onAnswerCall() {
        Logger.log(TAG, "onAnswerCall-->对方已接听");

        if (tvTips != null) {
            tvTips.setText("正在进入课堂...");
        }

        // finish runs first, so the ringtone stops before the room opens; courseId and toUserId
        // stay readable afterwards because the object is still alive.
        finish();

        Intent intent = new Intent(this, RoomStudentActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("to_userid", toUserId);
        intent.putExtra("is_online", "1");//是否为在线状态的通话
        startActivity(intent);
    }

    @Override
    public void onCallEvent(String message) {
        Logger.log(TAG, "onCallEvent-->message:" + message);

        if (tvTips != null) {
            tvTips.setText(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters this activity so the manager stops calling into a destroyed page.
        VideoCallManager.getInstance().clearCallback();

        stopRingtone();
    }

    /**
     * 登录IM,并呼叫
     */
    private void loginAndCall() {
        // The progress dialog is closed only inside the callbacks and only while the page is not
        // finishing.
        showProgressDialog("登录中...");
        IMManager.getInstance().initAccount(new ResultCallback() {
            @Override
            public void onSuccess() {
                // If the page is already closing when the login completes, no ringtone or call is
                // started.
                if (!isFinishing()) {
                    closeProgressDialog();
                    ToastUtils.showToast("已登录,正在呼叫主播");
                    startRingtone();
                    VideoCallManager.getInstance()
                            .makeCall(toUserId, courseId);
                }
            }

            @Override
            public void onError(int errCode, String errInfo) {
                if (!isFinishing()) {
                    closeProgressDialog();
                    //请求重新登录
                    final Dialog dialog = MessageInputDialog.create(getContext())
                            .setContent("登录失败，错误码：" + errCode + ",错误信息：" + errInfo)
                            .setSubmitText("重试")
                            .hideInput()
                            .setCloseVisible(false)
                            .cancelable(false)
                            .canceledOnTouchOutside(false);
                    // Each failure shows another dialog that cannot be dismissed by the user, and
                    // its dismissal calls loginAndCall again, so retries go on until a login
                    // succeeds or the page finishes.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            loginAndCall();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }
}

/*
 * Turns the ticket, extra and sign from a scanned payload into a video-only publisher in an RTC
 * channel. onCreate checks the payload, creates the engine and presenter, and then requests the
 * token either at once or after the camera permission. showRoomToken builds the local preview and
 * joins the channel, and the engine handler records the join on the UI thread. finish, onDestroy
 * and leaveRoom share the engine, presenter and joined fields. One exit can run leaveRoom twice,
 * so it nulls the engine and clears the flag to make the second call do nothing.
 */
package com.android.audiolive.room.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.room.bean.ChildRoomToken;

import app.course.feedback.RoomTokenPresenter;
import app.dialog2.ConfirmDialog;
import app.permission.callback.PermissionCallback;
import app.permission.manager.RuntimePermissionManager;
import app.permission.model.PermissionModel2;
import app.room.contract.RoomTokenContract;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.ToastUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The sub-view of a lesson room: a second device (opened by scanning the teaching-angle QR code)
 * that joins the room's RTC channel and sends its camera as the extra view. It only sends video;
 * the main device carries the sound. Extras: ticket, extra and sign from the QR code. The
 * exchange_subview_token request trades them for the channel and token; leaving tells the server
 * through finish_subview.
 */
public class RoomChildActivity extends TopBaseActivity implements RoomTokenContract.ChildRoomTokenView {

    public static final String TAG = "RoomChildActivity";

    /**
     * These three values are kept so a retry, the permission answer and the exit report all send
     * the same payload.
     */
    public String ticket;
    public String extra;
    public String sign;
    public RoomTokenPresenter mPresenter;
    /**
     * leaveRoom nulls this field. The switch button and showRoomToken check it first, so a late
     * tap or token does nothing after leaving.
     */
    public RtcEngine mRtcEngine;
    public TextView statusView;
    /**
     * Set once the channel was joined, so leaving reports the end of the sub-view.
     */
    public boolean joined;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake, because this device streams its camera with no touch input for
        // the length of the lesson.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_room_child);
        statusView = (TextView) findViewById(R.id.tv_status);
        findViewById(R.id.btn_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The engine is created later in onCreate and nulled on leave, so a tap before or
                // after that window is ignored.
                if (mRtcEngine != null) {
                    mRtcEngine.switchCamera();
                }
            }
        });
        findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ticket = getIntent().getStringExtra("ticket");
        extra = getIntent().getStringExtra("extra");
        sign = getIntent().getStringExtra("sign");
        // Only ticket and sign are required. A payload with an empty extra still goes on and sends
        // the empty value along.
        if (TextUtils.isEmpty(ticket) || TextUtils.isEmpty(sign)) {
            ToastUtils.showToast("无效的子视图二维码");
            // finish runs before the engine or presenter exist, so leaveRoom finds both null and
            // sends no exit report.
            finish();
            return;
        }
        try {
            // Creation can throw. On failure the page closes before a presenter exists or any
            // request is made. mRtcEventHandler is already set here, because field initialisers
            // run at construction.
            mRtcEngine = RtcEngine.create(getApplicationContext(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("初始化推拉流引擎失败：" + e.getMessage());
            finish();
            return;
        }
        mPresenter = new RoomTokenPresenter();
        // The presenter is attached before any request, so its answers reach showRoomToken,
        // showRoomTokenError and the other view methods.
        mPresenter.onAttach(this);
        // Only the camera is checked because this device mutes its audio. With the permission the
        // token is requested at once; otherwise the request waits for onPermissionResult.
        if (hasRoomPermissions()) {
            mPresenter.requestChildRoom(ticket, extra, sign);
        } else {
            requestRoomPermissions();
        }
    }

    private boolean hasRoomPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestRoomPermissions() {
        // The answer comes back later through onPermissionResult. The page may already be closing
        // by then, hence the isFinishing guard there.
        RuntimePermissionManager.getInstance().launchPermissionActivity(getContext(), "1", new PermissionCallback() {
            @Override
            public PermissionModel2[] getPermissions() {
                return new PermissionModel2[]{new PermissionModel2(Manifest.permission.CAMERA, "子视图需要照相机权限", 101)};
            }

            @Override
            public String getTip() {
                return "子视图需要照相机权限,是否立即前往设置?";
            }

            @Override
            public void onPermissionResult(boolean isAllow) {
                if (isFinishing()) {
                    return;
                }
                if (isAllow) {
                    // Uses the same stored payload as the direct path, so both routes send an
                    // identical request.
                    mPresenter.requestChildRoom(ticket, extra, sign);
                } else {
                    ToastUtils.showToast("子视图需要照相机权限");
                    finish();
                }
            }
        });
    }

    @Override
    public void showLoadingView(String message) {
        // The message argument is ignored; this always shows the same fixed text.
        showProgressDialog("正在进入子视图...");
    }

    @Override
    public void showRoomToken(ChildRoomToken roomToken) {
        // The dialog is closed before the guard, so even a dropped late answer never leaves the
        // spinner up.
        closeProgressDialog();
        // A token that arrives after leaving is dropped. leaveRoom has nulled the engine, so no
        // channel is joined once the page is exiting.
        if (isFinishing() || mRtcEngine == null) {
            return;
        }
        Logger.log(TAG, "showRoomToken-->channel:" + roomToken.getChannel_name() + ",uid:" + roomToken.getSubview_uid());
        // The same parsed uid goes to the preview canvas and to joinChannel, so the local view and
        // the published stream carry one id.
        int uid = AppUtils.getInstance().parseInt(roomToken.getSubview_uid());
        SurfaceView localView = RtcEngine.CreateRendererView(getBaseContext());
        FrameLayout container = (FrameLayout) findViewById(R.id.local_view);
        // Clearing the container first leaves a single preview even if a token arrives more than
        // once.
        container.removeAllViews();
        container.addView(localView);
        // RENDER_MODE_HIDDEN fills the view and crops the overflowing edges rather than
        // letterboxing.
        mRtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        // Video is enabled before joining, so the camera publishes from the moment the join
        // succeeds.
        mRtcEngine.enableVideo();
        // The main device in the same room carries the sound; this one would only echo it.
        mRtcEngine.muteLocalAudioStream(true);
        // Lets web clients in the same channel receive this stream.
        mRtcEngine.enableWebSdkInteroperability(true);
        // Success comes back through mRtcEventHandler.onJoinChannelSuccess, which sets joined.
        // Until then leaving sends no exit report.
        mRtcEngine.joinChannel(roomToken.getSubview_token(), roomToken.getChannel_name(), "Extra Optional Data", uid);
    }

    @Override
    public void showRoomTokenError(String errorCode, String errorMessage) {
        closeProgressDialog();
        if (isFinishing()) {
            return;
        }
        // The dialog cannot be dismissed, so its only ways out are retry, which resends the stored
        // payload, or exit, which finishes.
        ConfirmDialog.create(this).setTitle("进入子视图失败")
                .setContent("错误码：" + errorCode + ",错误信息：" + errorMessage).setCancelText("退出")
                .setSubmitText("重试")
                .setSubmitTextColor(Color.parseColor("#47BBB0"))
                .cancelable(false).canceledOnTouchOutside(false)
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // onDestroy nulls the presenter, so a retry tapped while the page is being
                        // torn down does nothing.
                        if (mPresenter != null) {
                            mPresenter.requestChildRoom(ticket, extra, sign);
                        }
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                }).show();
    }

    @Override
    public void showErrorView(String code, String msg) {
        closeProgressDialog();
        // Unlike a token error, this only toasts the message and keeps the page open.
        ToastUtils.showToast(msg);
    }

    @Override
    public void complete() {
        closeProgressDialog();
    }

    /**
     * Both callbacks may run off the UI thread, so they switch to it before touching the status
     * view or the joined flag.
     */
    public final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Logger.log(TAG, "onJoinChannelSuccess-->uid:" + uid + ",channel:" + channel);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // joined is written here and read in leaveRoom, both on the UI thread, so no
                    // extra locking is needed.
                    joined = true;
                    if (statusView != null) {
                        statusView.setText("子视图已连接");
                    }
                }
            });
        }

        @Override
        public void onError(final int err) {
            Logger.log(TAG, "onError-->err:" + err);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An engine error only updates the status text and shows the code. The page
                    // stays open until the user quits.
                    if (statusView != null) {
                        statusView.setText("子视图连接失败，错误码：" + err);
                    }
                }
            });
        }
    };

    @Override
    public void onBackPressed() {
        // Back always asks first. Confirming calls finish, which leaves the channel and reports
        // the end.
        ConfirmDialog.create(this).setTitle("退出子视图？")
                .setContent("退出后老师将看不到此视角的画面").setCancelText("取消")
                .setSubmitText("退出")
                .setSubmitTextColor(Color.parseColor("#47BBB0"))
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat check means holding the key opens one dialog, not a stack of them. Returning
        // true consumes the key so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Leaves the channel right away at finish rather than waiting for onDestroy, which may
        // come much later.
        leaveRoom();
    }

    @Override
    public void onDestroy() {
        // This second call covers exits that never went through finish. After a finish, the nulled
        // engine and cleared flag make it do nothing. It runs before the presenter is detached
        // because the exit report needs the presenter.
        leaveRoom();
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDetach();
            mPresenter = null;
        }
        // Releases the engine after the channel has been left above.
        RtcEngine.destroy();
    }

    /**
     * Leaves the channel once and, if it was joined, reports the end of the sub-view.
     */
    private void leaveRoom() {
        // The engine is nulled after leaving, so a second call skips this step and any later token
        // is ignored.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
        }
        if (joined && mPresenter != null) {
            // The flag is cleared before the request, so the finish and onDestroy pair sends the
            // report only once.
            joined = false;
            mPresenter.loadChildRoomToken(ticket, extra, sign);
        }
    }
}

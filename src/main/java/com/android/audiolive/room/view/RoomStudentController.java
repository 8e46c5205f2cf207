/*
 * Builds the student-side overlay of a live room: it inflates its layout, sizes a status-bar
 * spacer, routes six views to one click handler and then lets the base class set up through
 * initViews(). Clicks go to roomRtcEventListener callbacks, to likeController, or to a session
 * status check whose result opens a dialog. The base-class state callbacks are mirrored into the
 * selected state of the camera and hide buttons, and back press reuses the quit click path.
 */
package com.android.audiolive.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.room.base.BaseLiveController;
import com.android.audiolive.room.bean.RoomUserInfo;
import com.android.comlib.utils.ScreenUtils;

import app.image.ImageLoader2;
import app.manager.AppSessionManager;
import app.contract.DataContract;
import app.room.dialog.AngleSettingDialog;
import app.dialog2.ConfirmDialog;
import app.util2.ToastUtils;

/**
 * 直播间学生端控制器
 */
public class RoomStudentController extends BaseLiveController implements View.OnClickListener {

    public RoomStudentController(@NonNull Context context) {
        this(context, null);
    }

    public RoomStudentController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("WrongViewCast")
    public RoomStudentController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_room_student_controller, this);

        // 状态栏占位高度
        int statusHeight = ScreenUtils.getInstance().getStatusBarHeight(context);
        View statusView = findViewById(R.id.view_status);
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        // The spacer's height is set to the status-bar height from ScreenUtils by changing its
        // existing layout params object directly.
        layoutParams.height = statusHeight;

        // All six views share this instance as listener, so onClick tells them apart only by view
        // id.
        findViewById(R.id.btn_price).setOnClickListener(this);
        findViewById(R.id.btn_angle).setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);
        findViewById(R.id.btn_hide).setOnClickListener(this);
        findViewById(R.id.view_btn_finish).setOnClickListener(this);
        findViewById(R.id.view_btn_quit).setOnClickListener(this);

        // statusView is assigned before initViews() so it is already set when that call runs.
        this.statusView = findViewById(R.id.view_tv_time);
        initViews();
    }

    @Override
    public void onVideoStateChanged(boolean isOpen) {
        super.onVideoStateChanged(isOpen);
        // btn_camera gets no click listener here; its selected state only mirrors the video state
        // passed in.
        View btnCamera = findViewById(R.id.btn_camera);
        btnCamera.setSelected(isOpen);
    }

    @Override
    public void onPlayStateChanged(boolean isOpen) {
        // Playback state is shown on btn_hide, the same view whose click calls onVideoStopped.
        // Unlike the video and audio handlers, this override makes no super call.
        View btnRemote = findViewById(R.id.btn_hide);
        btnRemote.setSelected(isOpen);
    }

    @Override
    public void onAudioStateChanged(boolean isOpen) {
        super.onAudioStateChanged(isOpen);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void pauseWhiteboard() {
        super.pauseWhiteboard();
    }

    @Override
    public void resumeWhiteboard() {
        super.resumeWhiteboard();
    }

    /**
     * Back in the room (no video full-screen) asks the same as the leave button.
     */
    @Override
    public void onBackPressed() {
        // Passing the quit view into onClick makes back press follow exactly the same path,
        // including the listener null check and confirmation dialog.
        onClick(findViewById(R.id.view_btn_quit));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_price:
                // The like animation and onRemoteLeft are guarded separately, so either runs even
                // if the other target is null.
                if (likeController != null) {
                    likeController.startLikeAnimation();
                }
                if (roomRtcEventListener != null) {
                    roomRtcEventListener.onRemoteLeft();
                }
                break;
            case R.id.btn_angle:
                if (presenter != null) {
                    // A loading view is shown before the request, and both callbacks hide it
                    // first, so it closes on success and on error alike.
                    showLoading("请稍后...");
                    // The check is sent with the literal "2" and the presenter's course id;
                    // nothing happens at all when presenter is null.
                    AppSessionManager.getInstance().checkStatus("2", presenter.getCourseID(), new DataContract.Callback() {
                        @Override
                        public void onError(String taskId, String msg) {
                            hideLoading();
                            ToastUtils.showToast(msg);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            hideLoading();
                            // The success data is taken as a CallResult, and its qrcode value
                            // becomes the image shown by AngleSettingDialog.
                            CallResult callResult = (CallResult) data;
                            AngleSettingDialog.create(getContext()).setAngleImage(callResult.getQrcode()).show();
                        }
                    });
                }
                break;
            case R.id.btn_upload:
                if (roomRtcEventListener != null) {
                    roomRtcEventListener.onRoomJoined();
                }
                break;
            case R.id.btn_hide:
                if (roomRtcEventListener != null) {
                    roomRtcEventListener.onVideoStopped();
                }
                break;
            case R.id.view_btn_finish:
                if (roomRtcEventListener != null) {
                    roomRtcEventListener.onRemoteJoined();
                }
                break;
            case R.id.view_btn_quit:
                if (roomRtcEventListener != null) {
                    // The dialog is built only when a listener exists and cannot be dismissed by
                    // back or an outside touch, so the user must choose confirm or cancel.
                    ConfirmDialog.build(getContext()).setTitleText("离开房间").setMessage("将为您暂退课堂，您可在课程时长结束前重新进入。").setConfirmText("确定").setCancelText("取消").setBackCancelable(false).setOutsideCancelable(false).setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // The listener is checked again at confirm time because the dialog
                            // outlives this click; confirming calls onRemoteJoined, the same
                            // callback as the finish button.
                            if (roomRtcEventListener != null) {
                                roomRtcEventListener.onRemoteJoined();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
                }
                break;
        }
    }

    @Override
    public void setToUserInfo(RoomUserInfo userInfo) {
        // Null info is ignored, leaving the earlier name, avatar and views unchanged. Otherwise
        // name and avatar are stored in inherited fields as well as shown in the header views.
        if (userInfo != null) {
            toUserName = userInfo.getNickname();
            toUserAvatar = userInfo.getAvatar();
            TextView titleView = findViewById(R.id.to_user_name);
            titleView.setText(userInfo.getNickname());

            ImageView coverView = findViewById(R.id.to_user_avatar);
            ImageLoader2.getInstance().loadUserHead(coverView, userInfo.getAvatar());
        }
    }
}

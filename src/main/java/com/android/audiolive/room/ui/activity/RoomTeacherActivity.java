/*
 * Runs the teacher's side of a live room: onCreate inflates the layout, builds a
 * RoomTeachController and starts the room, then the presenter supplies a token and later the
 * course music. The controller's callbacks forward timer ticks to the tips view, upload the course
 * when teaching closes, and send beat changes to the other user as a JSON IM command. When the
 * room ends, a dialog reports the duration and the course is closed on the server. Dismissing that
 * dialog shows a progress dialog for five seconds, then opens the report editing screen and
 * finishes this activity.
 */
package com.android.audiolive.room.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.audiolive.R;
import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.bean.MessageData;
import com.android.audiolive.room.base.BaseRoomActivity;
import com.android.audiolive.room.bean.RoomToken;
import com.android.audiolive.room.view.RoomTeachController;
import com.android.audiolive.room.view.RoomTipsaView;
import com.google.gson.reflect.TypeToken;
import com.herewhite.sdk.domain.MemberState;
import com.tencent.imsdk.TIMValueCallBack;

import app.config2.ActivityRoutes;
import app.manager.AppSessionManager;
import app.manager.IMManager;
import app.manager.LiveRouter;
import app.room.constants.RoomConstants;
import app.ui.dialog.TipsDialog;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.TimeFormatter;

public class RoomTeacherActivity extends BaseRoomActivity<RoomTeachController> {


    @Override
    public String getUserType() {
        return "1";
    }

    /**
     * Set in initView, fed the course length and each timer tick, and reset and nulled in
     * onDestroy, so every caller checks it for null.
     */
    public RoomTipsaView tipsView;

    /**
     * Shows a progress dialog and waits 5000 ms on the activity handler. It then closes the
     * dialog, opens LiveReportEditActivity with the course id under the key "cid", and finishes
     * this activity.
     */
    private void updatePptButtons() {
        showProgressDialog("乐谱处理中...");
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
                LiveRouter.startActivityWithExtras(LiveReportEditActivity.class.getCanonicalName(), new String[]{"cid", mCourseId});
                // Finishing after the new screen starts keeps the back button from returning to
                // the ended room.
                finish();
            }
        }, 5000);
    }

    @Override
    public void initView() {
        tipsView = findViewById(R.id.view_course_tips);
    }

    @Override
    public  void resetControllerTimer() {
        super.resetControllerTimer();
        // After the base reset, the presenter sets the room state to 0 and the teacher navigation
        // route is opened.
        getPresenter().changeRoomState(0);
        LiveRouter.openUrl(ActivityRoutes.NAV_URI_TEACHER);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_room_teacher);
        setupController();
        initRoom();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the view here means timer ticks or token callbacks that arrive after destruction
        // skip it.
        if (tipsView != null) {
            tipsView.reset();
            tipsView = null;
        }
    }

    @Override
    public void showRoomToken(RoomToken token) {
        if (tipsView != null) {
            // The course length arrives as a string and is parsed to a number before the base
            // class handles the rest of the token.
            tipsView.setCourseTimeLength(AppUtils.getInstance().parseNumber(token.getCourse_length()));
        }
        super.showRoomToken(token);
    }

    @Override
    public void onRoomEnded(long time) {
        super.onRoomEnded(time);
        // The duration is multiplied by 1000 before formatting, so a time of 90 becomes 90000 ms.
        Dialog dialog = TipsDialog.create(getContext()).setButtonText("填写陪练单").setContent("课程已结束<br>上课时长" + TimeFormatter.getInstance().formatDurationLong(time * 1000));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal of the dialog, by its button or otherwise, starts the delayed move
                // to the report screen.
                updatePptButtons();
            }
        });
        dialog.show();
        // These three presenter calls run right after the dialog is shown; they do not wait for it
        // to be dismissed.
        getPresenter().changeRoomState(0);
        getPresenter().finishCourse(channelName, mCourseId);
        getPresenter().sendBeats(mCourseId);

    }

    @Override
    public void preloadEffectMusic(String basePath) {
        Logger.log("BaseRoomActivity", "startStreamSuccess");
        // Only logs and requests the room token; the result comes back through showRoomToken.
        getPresenter().loadRoomToken(mCourseId);
    }

    @Override
    public void refreshPptButtons() {
        super.refreshPptButtons();
        if (mRoom != null) {
            // Re-enables drawing input and selects a red pencil (RGB 255, 0, 0) with the shared
            // default stroke width, every time the buttons refresh.
            mRoom.disableDeviceInputs(false);
            MemberState memberState = new MemberState();
            memberState.setCurrentApplianceName("pencil");
            memberState.setStrokeColor(new int[]{255, 0, 0});
            memberState.setStrokeWidth(RoomConstants.DEFAULT_SPEED);
            mRoom.setMemberState(memberState);
            if (mLiveController != null) {
                ((RoomTeachController) mLiveController).onSubviewStateChanged(true);
            }
            // A board that holds only its default page gets the course's sheet music on entry.
            if (hasDefaultPpt()) {
                getPresenter().loadCourseMusic(mCourseId);
            }
        }
    }

    @Override
    public void setupController() {
        // The controller gets this activity as its presenter and fills its parent. It is fully set
        // up before super.setupController runs, and the action listener is attached afterwards.
        mLiveController = new RoomTeachController(this);
        mLiveController.setPresenter(this);
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLiveController.setLayoutParams(lp);
        super.setupController();
        mLiveController.setOnRoomActionListener(new RoomTeachController.OnRoomActionListener() {

            @Override
            public void onTimerTick(long time) {
                if (tipsView != null) {
                    tipsView.showTipForSecond(time);
                }
            }

            @Override
            public void onTeachClosed() {
                // Closing teaching uploads the course for this channel and course id.
                getPresenter().uploadCourse(channelName, mCourseId);
            }

            @Override
            public void onBeatsChanged(int beats, int status) {
                // With no IM service the beat change is dropped without a message or a retry.
                if (mImService != null) {
                    Logger.log("BaseRoomActivity", "setBeats-->beatsValue:" + beats + ",beatsStatus" + status);
                    MessageData<MessageCall> cmdData = new MessageData<>();
                    cmdData.setCmd("room_cmd_beats");
                    MessageCall beatsData = new MessageCall();
                    beatsData.setUid(AppSessionManager.getInstance().getUserId());
                    // Status 0 forces the sent value to zero; for example, beats 120 with status 0
                    // is sent as "0".
                    if (status == 0) {
                        beats = 0;
                    }
                    beatsData.setBeats(AppUtils.getInstance().intToString(beats));
                    beatsData.setAvatar(AppSessionManager.getInstance().getAvatar());
                    beatsData.setNickname(AppUtils.getInstance().safeString(AppSessionManager.getInstance().getNickname()));
                    beatsData.setSend_time(System.currentTimeMillis() + "");
                    beatsData.setTo_userid(mToUserId);
                    cmdData.setData(beatsData);

                    // An explicit TypeToken keeps the generic MessageCall type during
                    // serialization. The result is only logged, and nothing is retried.
                    mImService.sendJsonMessage(mToUserId, IMManager.getInstance().getGson().toJson(cmdData, new TypeToken<MessageData<MessageCall>>() {
                    }.getType()), new TIMValueCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            Logger.log("BaseRoomActivity", "setBeats-->onSuccess");
                        }

                        @Override
                        public void onError(int i, String s) {
                            Logger.log("BaseRoomActivity", "setBeats-->onError:code:" + i + ",msg:" + s);
                        }
                    });
                }
            }
        });
    }

}

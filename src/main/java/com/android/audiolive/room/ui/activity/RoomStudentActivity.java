/*
 * Student side of the room. BaseRoomActivity drives the token, timer and end callbacks; this
 * subclass supplies the layout and the student controller. It reports the student's entry once the
 * token arrives, closes when the student leaves, and on the course end shows a summary dialog
 * whose dismissal opens the rating screen. courseEnded is the only state it adds, and it guards
 * that end flow.
 */
package com.android.audiolive.room.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.audiolive.R;
import com.android.audiolive.room.base.BaseRoomActivity;
import com.android.audiolive.room.bean.RoomToken;
import com.android.audiolive.room.view.RoomStudentController;

import app.ui.dialog.TipsDialog;
import app.util2.TimeFormatter;

/**
 * Student side of the room (user type "2"): builds a RoomStudentController. When the course ends
 * the student is led to rate the lesson (LiveReportGradeActivity). Started with the extras
 * course_id and to_userid (the teacher), and is_online "1" after a 1:1 call.
 */
public class RoomStudentActivity extends BaseRoomActivity<RoomStudentController> {

    /**
     * Set when the course-ended dialog is shown, so a second end (the peer's finish command and
     * the local timer) opens only one rating screen.
     */
    public boolean courseEnded;

    @Override
    public String getUserType() {
        return "2";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same order as the teacher room: layout, controller, then the permission check that
        // starts the room.
        setContentView(R.layout.activity_room_student);
        setupController();
        initRoom();
    }

    @Override
    public void initView() {
    }

    @Override
    public void setupController() {
        mLiveController = new RoomStudentController(this);
        mLiveController.setPresenter(this);
        // The controller fills its parent in both directions. Its layout params are set before
        // super.setupController, so they are in place when the base class takes the controller.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLiveController.setLayoutParams(lp);
        super.setupController();
    }

    /**
     * Once the room's token arrived, the student's entry is reported (incourse), so the teacher's
     * check sees the student in class.
     */
    @Override
    public void showRoomToken(RoomToken roomToken) {
        // The base class handles the token first, and only then is the entry reported for this
        // course id.
        super.showRoomToken(roomToken);
        getPresenter().sendLikes(mCourseId);
    }

    /**
     * Leaving the room (quit, finish or back without a controller) closes this screen; the
     * student can enter again before the course ends.
     */
    @Override
    public void resetControllerTimer() {
        // The base reset runs before the screen closes.
        super.resetControllerTimer();
        finish();
    }

    @Override
    public void onRoomEnded(long time) {
        // The base handling runs on every end call. Only the dialog and the rating launch are
        // guarded.
        super.onRoomEnded(time);
        if (courseEnded || isFinishing()) {
            return;
        }
        courseEnded = true;
        // The teacher's name and avatar are read now: releasing the controller clears them.
        final String teacherName = mLiveController != null ? mLiveController.getToUserName() : null;
        final String teacherAvatar = mLiveController != null ? mLiveController.getToUserAvatar() : null;
        // The time is in seconds, as on the teacher side.
        Dialog dialog = TipsDialog.create(getContext()).setButtonText("评价本节课").setContent("课程已结束<br>上课时长" + TimeFormatter.getInstance().formatDurationLong(time * 1000));
        // The rating screen opens on dismiss, whichever way the dialog closes, and the room then
        // finishes. The student therefore always reaches the rating once per course.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent(RoomStudentActivity.this, LiveReportGradeActivity.class);
                // Passes the course id, the teacher's id and the name and avatar captured above,
                // because the controller may no longer hold them.
                intent.putExtra("cid", mCourseId);
                intent.putExtra("teacher", mToUserId);
                intent.putExtra("t_name", teacherName);
                intent.putExtra("t_avatar", teacherAvatar);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }
}

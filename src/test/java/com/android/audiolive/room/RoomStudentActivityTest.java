/*
 * Robolectric tests for the student's lesson room, driven through simulated RTC users and peer
 * messages sent to the room's channel. The first test goes through a whole lesson: attendance, the
 * teacher's arrival and clock, likes both ways, the teacher's metronome played on the student's
 * engine, and the end, which leads to the rating screen. The second test leaves by back and
 * re-enters while the lesson runs. The third uploads a sheet-music page from the room and checks
 * that it replaces the blank whiteboard scene.
 */
package com.android.audiolive.room;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.room.ui.activity.LiveReportGradeActivity;
import com.android.audiolive.room.ui.activity.RoomStudentActivity;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.ui.activity.AddMusicCourseActivity;
import com.android.audiolive.student.ui.activity.UploadMusicCourseActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apiserver.Model;
import io.agora.rtc.RtcEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's room, as the class tab or an answered call opens it. */
public class RoomStudentActivityTest extends RoomTestCase {

    @Test
    public void studentTakesTheLessonAndIsLedToRateIt() throws Exception {
        Model.Lesson[] booked = new Model.Lesson[1];
        final RoomStudentActivity room = enterStudentRoom("13800000901", booked).get();
        Model.Lesson l = booked[0];
        assertEquals("林静怡", ((TextView) room.findViewById(R.id.to_user_name)).getText().toString());
        // Entering the room records attendance on the server; studentIn stays 0 until then.
        waitUntil("attendance", () -> server.store().rooms.get(l.id).studentIn != 0);
        // The teacher comes in: the student sees the teacher's video and the clock runs.
        RtcEngine.joinRemoteUser("course_" + l.id, Integer.parseInt(TEACHER));
        // Exactly one remote view appears, the teacher's.
        waitUntil("teacher video", () -> room.remoteViewLayout.getChildCount() == 1);
        final TextView time = room.findViewById(R.id.view_tv_time);
        // The clock starts counting only after the teacher has joined.
        waitUntil("clock", () -> time.getText().toString().startsWith("00:"));
        // A like goes to the teacher; the teacher's like shows a heart.
        room.findViewById(R.id.btn_price).performClick();
        waitUntil("like sent", () -> sentTo(TEACHER).contains("room_cmd_likes"));
        // The like view is hidden first, so becoming visible proves that the teacher's like showed
        // it again.
        room.mLiveController.likeController.hideLikeView();
        fromPeer(TEACHER, "room_cmd_likes", new MessageCall());
        waitUntil("heart", () -> room.mLiveController.likeController.getVisibility() == View.VISIBLE);
        // The teacher's metronome clicks on the student's engine (published to the teacher).
        MessageCall beats = new MessageCall();
        // A tempo of "120" arrives as a string; the student's engine then plays effect 100
        // repeatedly, waited for as at least two plays.
        beats.setBeats("120");
        fromPeer(TEACHER, "room_cmd_beats", beats);
        final RtcEngine engine = room.mRtcEngine;
        waitUntil("clicks", () -> engine.getEffectPlayCount(100) >= 2);
        // The teacher ends the lesson: the student leaves the channel and is asked to rate it.
        fromPeer(TEACHER, "room_cmd_live_finish", new MessageCall());
        // The student's uid is the lesson's student id parsed as an integer; it disappears from
        // the channel when the student leaves.
        waitUntil("left", () -> !RtcEngine.getChannelUids("course_" + l.id).contains(Integer.parseInt(l.student)));
        Dialog ended = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ended.findViewById(R.id.dialog_content)).getText().toString().contains("课程已结束"));
        // Confirming the end dialog closes the room and starts the rating screen with the lesson
        // id and the teacher's name.
        ended.findViewById(R.id.btn_start).performClick();
        waitUntil("the room closes", room::isFinishing);
        Intent rate = started(LiveReportGradeActivity.class);
        assertEquals(l.id, rate.getStringExtra("cid"));
        assertEquals("林静怡", rate.getStringExtra("t_name"));
        assertTrue(room.isFinishing());
        // Checks again once the room is closed that the metronome clicks were played.
        assertNotEquals(0, engine.getEffectPlayCount(100));
    }

    @Test
    public void studentLeavesByBackAndComesBackBeforeTheEnd() throws Exception {
        Model.Lesson[] booked = new Model.Lesson[1];
        final RoomStudentActivity room = enterStudentRoom("13800000902", booked).get();
        Model.Lesson l = booked[0];
        // Back does not leave at once; it first opens a dialog that asks.
        room.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("离开房间", ((TextView) leave.findViewById(R.id.tv_title)).getText().toString());
        leave.findViewById(R.id.btn_submit).performClick();
        assertTrue(room.isFinishing());
        assertFalse(RtcEngine.getChannelUids("course_" + l.id).contains(Integer.parseInt(l.student)));
        // The lesson goes on: the room can be entered again.
        Intent intent = new Intent(room, RoomStudentActivity.class);
        intent.putExtra("course_id", l.id);
        intent.putExtra("to_userid", TEACHER);
        Robolectric.buildActivity(RoomStudentActivity.class, intent).setup();
        waitUntil("back in", () -> RtcEngine.getChannelUids("course_" + l.id).contains(Integer.parseInt(l.student)));
    }

    @Test
    public void sheetMusicUploadedMidClassComesOntoTheBoard() throws Exception {
        Model.Lesson[] booked = new Model.Lesson[1];
        final ActivityController<RoomStudentActivity> controller = enterStudentRoom("13800000903", booked);
        final RoomStudentActivity room = controller.get();
        // The board starts with a single blank scene named "init".
        assertEquals("init", room.mRoom.getScenes()[0].getName());
        // startedBy runs the click and returns the upload screen that the click started.
        ActivityController<AddMusicCourseActivity> add = UploadMusicCourseActivityTest.startedBy(AddMusicCourseActivity.class,
                () -> room.findViewById(R.id.btn_upload).performClick());
        final AddMusicCourseActivity screen = add.get();
        UploadMusicCourseActivityTest.pickImage(this, server.store(), screen);
        waitUntil("the uploaded page", () -> screen.adapter.getData().size() == 1);
        // The single uploaded row is chosen before bindChosen binds it to the lesson.
        Rows.click((RecyclerView) screen.findViewById(R.id.recycler_view), 0);
        UploadMusicCourseActivityTest.bindChosen(this, screen);
        add.pause().stop().destroy();
        // The new page replaces the blank board.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The blank "init" scene is replaced rather than kept: one scene, named "ppt0".
        waitUntil("the page on the board", () -> room.mRoom.getScenes().length == 1
                && "ppt0".equals(room.mRoom.getScenes()[0].getName()));
        assertEquals(1, booked[0].papers.size());
    }
}

package com.android.audiolive.room;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.index.TeacherAppTest;
import com.android.audiolive.room.ui.activity.LiveReportEditActivity;
import com.android.audiolive.room.ui.activity.RoomTeacherActivity;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.ui.activity.AddMusicCourseActivity;
import com.android.audiolive.student.ui.activity.UploadMusicCourseActivityTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.Model;
import app.room.dialog.AngleSettingDialog;
import app.manager.IMManager;
import io.agora.rtc.RtcEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's room, as the schedule tab or an answered call opens it. */
public class RoomTeacherActivityTest extends RoomTestCase {

    public static final String STUDENT = "20001";

    /** Logs the teacher in (the shell signs in to IM) and opens the lesson's room. */
    public RoomTeacherActivity enterRoom(Model.Lesson l) throws Exception {
        return enterRoom(l, 0);
    }

    /** As enterRoom; a lesson end given (epoch seconds, not 0) is set once the teacher is signed in, right before the room opens. */
    public RoomTeacherActivity enterRoom(Model.Lesson l, long endtime) throws Exception {
        TeacherAppTest.startTeacherMain(this, "13900000001");
        waitUntil("IM login", () -> IMManager.getInstance().isLoggedIn());
        if (endtime != 0) {
            l.endtime = endtime;
        }
        return openAndJoin(l);
    }

    /** Opens the lesson's room for the teacher signed in and waits until the teacher is in its channel and on its board. */
    RoomTeacherActivity openAndJoin(Model.Lesson l) throws Exception {
        final RoomTeacherActivity room = open(l);
        waitUntil("RTC join", () -> RtcEngine.getChannelUids("course_" + l.id).contains(Integer.parseInt(TEACHER)));
        waitUntil("whiteboard", () -> room.mRoom != null);
        return room;
    }

    /** The rooms a test opened; they close after it, so that no room's timer ticks into the next test. */
    static final List<ActivityController<RoomTeacherActivity>> rooms = new ArrayList<>();

    /** Opens the lesson's room for the teacher signed in, as the schedule tab does. */
    static RoomTeacherActivity open(Model.Lesson l) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomTeacherActivity.class);
        intent.putExtra("course_id", l.id);
        intent.putExtra("to_userid", l.student);
        ActivityController<RoomTeacherActivity> room = Robolectric.buildActivity(RoomTeacherActivity.class, intent).setup();
        rooms.add(room);
        return room.get();
    }

    @After
    public void closeRooms() {
        for (ActivityController<RoomTeacherActivity> room : rooms) {
            if (!room.get().isDestroyed()) {
                room.destroy();
            }
        }
        rooms.clear();
    }

    @Test
    public void teacherTeachesTheLessonAndIsLedToTheReport() throws Exception {
        Model.Lesson l = TeacherAppTest.bookedLesson(server.store(), TEACHER, -60);
        bindMusic(l);
        final RoomTeacherActivity room = enterRoom(l);
        assertEquals("小明", ((TextView) room.findViewById(R.id.to_user_name)).getText().toString());
        // The sheet music comes in as the board's pages; the page buttons follow the page.
        waitUntil("sheet music", () -> room.mRoom.getScenes().length == 2);
        final View next = room.findViewById(R.id.btn_next);
        final View last = room.findViewById(R.id.btn_last);
        waitUntil("page buttons", () -> next.getVisibility() == View.VISIBLE && last.getVisibility() == View.GONE);
        next.performClick();
        waitUntil("second page", () -> room.mRoom.getSceneState().getIndex() == 1
                && next.getVisibility() == View.GONE && last.getVisibility() == View.VISIBLE);
        // Entry and recording are booked on the server.
        final Model.LessonRoom onServer = server.store().rooms.get(l.id);
        waitUntil("teacher in, recording", () -> onServer.teacherIn != 0 && onServer.recording);
        // The student comes in.
        RtcEngine.joinRemoteUser("course_" + l.id, Integer.parseInt(STUDENT));
        waitUntil("student video", () -> room.remoteViewLayout.getChildCount() == 1);
        // Pen, a text tag, the metronome and a like reach the board and the student.
        room.findViewById(R.id.btn_paint).performClick();
        assertEquals("pencil", room.mRoom.getMemberState().getCurrentApplianceName());
        room.findViewById(R.id.btn_tag_jiezou).performClick();
        assertEquals("text", room.mRoom.getMemberState().getCurrentApplianceName());
        room.findViewById(R.id.btn_table).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
        room.findViewById(R.id.btn_price).performClick();
        waitUntil("beats and like sent", () -> sentTo(STUDENT).contains("room_cmd_beats") && sentTo(STUDENT).contains("room_cmd_likes"));
        // Back offers leaving for a while or ending the lesson; ending asks once more.
        room.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, quit.findViewById(R.id.dialog_quit).getVisibility());
        quit.findViewById(R.id.dialog_finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        waitUntil("finish sent", () -> sentTo(STUDENT).contains("room_cmd_live_finish"));
        assertFalse(RtcEngine.getChannelUids("course_" + l.id).contains(Integer.parseInt(TEACHER)));
        waitUntil("finished, recording stopped", () -> onServer.finished != 0 && !onServer.recording);
        Dialog ended = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ended.findViewById(R.id.dialog_content)).getText().toString().contains("课程已结束"));
        ended.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(room.isFinishing());
        assertEquals(l.id, started(LiveReportEditActivity.class).getStringExtra("cid"));
    }

    @Test
    public void aPageBoundMidClassJoinsTheStudentsPagesOnTheBoard() throws Exception {
        Model.Lesson l = TeacherAppTest.bookedLesson(server.store(), TEACHER, -60);
        bindMusic(l);
        final RoomTeacherActivity room = enterRoom(l);
        waitUntil("sheet music", () -> room.mRoom.getScenes().length == 2);
        ActivityController<AddMusicCourseActivity> add = UploadMusicCourseActivityTest.startedBy(AddMusicCourseActivity.class,
                () -> room.findViewById(R.id.view_btn_upload).performClick());
        final AddMusicCourseActivity screen = add.get();
        waitUntil("the lesson's pages", () -> screen.adapter.getData().size() == 2);
        UploadMusicCourseActivityTest.pickImage(this, server.store(), screen);
        waitUntil("the uploaded page", () -> screen.adapter.getData().size() == 3);
        Rows.click((RecyclerView) screen.findViewById(R.id.recycler_view), 2);
        UploadMusicCourseActivityTest.bindChosen(this, screen);
        add.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the page on the board", () -> room.mRoom.getScenes().length == 3);
        assertEquals(3, l.papers.size());
    }

    @Test
    public void aLessonLeftForAWhileIsRecordedOnceAndItsStopIsRetriedAtTheEnd() throws Exception {
        Model.Lesson l = TeacherAppTest.bookedLesson(server.store(), TEACHER, -60);
        RoomTeacherActivity room = enterRoom(l);
        final Model.LessonRoom onServer = server.store().rooms.get(l.id);
        waitAdvancing("recording", () -> onServer.recordStarts == 1 && onServer.recording);
        // 暂退课堂, then back in: the new room asks for the recording each tick until it is told it runs.
        room.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quit).performClick();
        waitUntil("left", () -> !RtcEngine.getChannelUids("course_" + l.id).contains(Integer.parseInt(TEACHER)));
        final RoomTeacherActivity again = openAndJoin(l);
        for (int tick = 0; tick < 12; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitUntil("the answer", () -> again.mPresenter == null || !again.mPresenter.isRemoteRecording);
        }
        assertTrue(again.mPresenter.isRecording);
        assertEquals(1, onServer.recordStarts);
        // The recording went away on the server before the end: stopping is refused, then retried.
        synchronized (server.store()) {
            onServer.recording = false;
        }
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        waitUntil("finished", () -> onServer.finished != 0);
        settle();
        assertEquals(0, onServer.recordStops);
        synchronized (server.store()) {
            onServer.recording = true;
        }
        waitAdvancing("stopped", () -> onServer.recordStops == 1 && !onServer.recording);
        assertEquals(1, onServer.recordStarts);
    }

    /** Lets the answers in flight arrive (a second of real time). */
    void settle() throws Exception {
        long end = System.currentTimeMillis() + 1000;
        waitUntil("a second", () -> System.currentTimeMillis() > end);
    }

    /** Waits as waitUntil does, moving the app's clock on a second each time, so the presenter's retries run. */
    void waitAdvancing(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.call();
        });
    }

    /** A tap on the view, as the finger makes it (the tap counts once no second tap follows). */
    static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        v.onTouchEvent(down);
        v.onTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void videoWindowsSubViewCameraAndAngleQr() throws Exception {
        Model.Lesson l = TeacherAppTest.bookedLesson(server.store(), TEACHER, -60);
        final RoomTeacherActivity room = enterRoom(l);
        Model.LessonRoom onServer = server.store().rooms.get(l.id);
        // The student's second phone shows in the second window.
        assertEquals(View.GONE, room.remoteViewLayout2.getVisibility());
        RtcEngine.joinRemoteUser("course_" + l.id, onServer.subviewStudent);
        waitUntil("sub-view", () -> room.remoteViewLayout2.getVisibility() == View.VISIBLE && room.remoteViewLayout2.getChildCount() == 1);
        // A tap enlarges the own video; back puts it back.
        View big = room.findViewById(R.id.view_big_window_coontent);
        tap(room.localViewLayout);
        assertEquals(View.VISIBLE, big.getVisibility());
        assertEquals(0, room.localViewLayout.getChildCount());
        room.onBackPressed();
        assertEquals(View.GONE, big.getVisibility());
        assertEquals(1, room.localViewLayout.getChildCount());
        // Hide the windows, then turn the camera off after the question.
        room.findViewById(R.id.btn_hide).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.view_window).getVisibility());
        room.findViewById(R.id.btn_hide).performClick();
        room.findViewById(R.id.btn_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        assertTrue(room.isVideoMuted);
        assertEquals(View.GONE, room.localViewLayout.getVisibility());
        // The teaching-angle QR for the teacher's own second phone.
        room.findViewById(R.id.btn_angle).performClick();
        waitUntil("the QR", () -> ShadowDialog.getLatestDialog() instanceof AngleSettingDialog);
        assertEquals("1", onServer.tickets.values().iterator().next());
    }

    @Test
    public void roomClosesByItselfWhenItsTimeIsUp() throws Exception {
        // The lesson ended ten minutes ago but for five seconds: the room's last seconds.
        Model.Lesson l = TeacherAppTest.bookedLesson(server.store(), TEACHER, -40 * 60);
        enterRoom(l, System.currentTimeMillis() / 1000 - 10 * 60 + 5);
        waitUntil("the end", () -> sentTo(STUDENT).contains("room_cmd_live_finish"));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString().contains("课程已结束"));
        waitUntil("finished", () -> server.store().rooms.get(l.id).finished != 0);
    }

    @Test
    public void aRoomTheServerRefusesOffersRetryOrClose() throws Exception {
        Model.Lesson l = TeacherAppTest.bookedLesson(server.store(), TEACHER, -60 * 60);
        TeacherAppTest.startTeacherMain(this, "13900000001");
        final RoomTeacherActivity room = open(l);
        waitUntil("refused", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().contains("课程已结束"));
        // Closing leaves the room.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(room.isFinishing());
        assertTrue(RtcEngine.getChannelUids("course_" + l.id).isEmpty());
    }
}

/*
 * Robolectric tests for the teacher's report screen that follows a lesson, run against the test
 * server's in-memory store. start() signs the teacher in, books a lesson that lies in the past and
 * binds sheet music to it, and it must run before open(), which reads the lesson's id. The first
 * test fills in ratings and text and closes the screen. It then reopens the screen to check that
 * the draft is restored, records voice, picks a grade and submits, and checks the stored remark
 * map, the success screen and the cleared draft cache. The second test walks the checks in their
 * order (text, voice, grade) and then a refusal by the server.
 */
package com.android.audiolive.room;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.index.TeacherAppTest;
import com.android.audiolive.permission.ui.activity.RuntimePermissionActivity;
import com.android.audiolive.room.ui.activity.LiveReportEditActivity;
import com.android.audiolive.room.ui.activity.PostActionSuccessActivity;
import com.android.audiolive.view.RatingBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Map;

import apiserver.Model;
import app.audio.AudioRecorder;
import app.cache.sqlite.SqlLiteCacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The teacher's practice report after the lesson. */
public class LiveReportEditActivityTest extends RoomTestCase {

    /**
     * Set by start(); null until then, so open() and both tests depend on start() running first.
     */
    Model.Lesson lesson;

    /** The report screen as the teacher's room opens it when the lesson ends. */
    ActivityController<LiveReportEditActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveReportEditActivity.class);
        // The screen finds its lesson only through the "cid" extra; the test server keys its rooms
        // by the same id.
        intent.putExtra("cid", lesson.id);
        return Robolectric.buildActivity(LiveReportEditActivity.class, intent).setup();
    }

    void start() throws Exception {
        loginTeacher("13900000001");
        // The offset -50 * 60 = -3000 puts the booking in the past; bindMusic attaches the pages
        // that the first test waits for as two adapter rows.
        lesson = TeacherAppTest.bookedLesson(server.store(), TEACHER, -50 * 60);
        bindMusic(lesson);
    }

    /**
     * Stars are counted from 1: stars 4 clicks child index 3 of the rating view group, and stars 0
     * would ask for index -1.
     */
    static void rate(LiveReportEditActivity screen, int ratingId, int stars) {
        ((ViewGroup) screen.findViewById(ratingId)).getChildAt(stars - 1).performClick();
    }

    /** Records a voice comment: the button asks for the microphone, the device records, the button stops. */
    void record(LiveReportEditActivity screen) throws Exception {
        // The first click asks for the microphone; the permission screen it starts is built and
        // destroyed at once so that the flow returns and recording begins.
        screen.findViewById(R.id.btn_record).performClick();
        Robolectric.buildActivity(RuntimePermissionActivity.class, started(RuntimePermissionActivity.class)).setup().destroy();
        assertTrue(AudioRecorder.getInstance().isRecording());
        // Writes 2048 zero bytes as the recording, so the uploaded file has a known length that
        // the submit test checks.
        try (FileOutputStream out = new FileOutputStream(AudioRecorder.getInstance().outputFile)) {
            out.write(new byte[2048]);
        }
        // The second click stops the recording; only then does the screen hold an audio path to
        // submit.
        screen.findViewById(R.id.btn_record).performClick();
        assertNotNull(screen.audioPath);
    }

    @Test
    public void teacherFillsInKeepsAndSendsTheReport() throws Exception {
        start();
        ActivityController<LiveReportEditActivity> first = open();
        final LiveReportEditActivity screen = first.get();
        final TextView rhythm = screen.findViewById(R.id.rhythm_control);
        // The points text and the pages both come from the server asynchronously, so the test
        // waits for each before it rates anything.
        waitUntil("the points", () -> rhythm.getText().toString().startsWith("节奏：钢琴"));
        waitUntil("the pages", () -> screen.adapter.getData().size() == 2);
        rate(screen, R.id.rating_1, 4);
        rate(screen, R.id.rating_5, 2);
        ((EditText) screen.findViewById(R.id.et_input)).setText("节奏稳定，注意指法");
        // Leaving keeps a draft that the screen brings back.
        first.pause().stop().destroy();
        // A fresh instance is built through open(); everything it shows must come from the saved
        // draft, because the first instance is destroyed.
        final LiveReportEditActivity again = open().get();
        assertEquals(4, ((RatingBarView) again.findViewById(R.id.rating_1)).getSelectedCount());
        assertEquals(2, ((RatingBarView) again.findViewById(R.id.rating_5)).getSelectedCount());
        assertEquals("节奏稳定，注意指法", ((EditText) again.findViewById(R.id.et_input)).getText().toString());
        record(again);
        // Choosing item_2 is stored as "2" under "senior", as asserted below.
        again.findViewById(R.id.item_2).performClick();
        again.findViewById(R.id.btn_submit).performClick();
        // The screen finishes once it has opened the success page, so isFinishing marks that the
        // submit went through.
        waitUntil("the success page", again::isFinishing);
        Map<String, String> remark = server.store().rooms.get(lesson.id).remark;
        assertEquals("4", remark.get("rhythm_control"));
        assertEquals("2", remark.get("expression"));
        assertEquals("2", remark.get("senior"));
        assertEquals("节奏稳定，注意指法", remark.get("review"));
        // The remark holds a file id under "oral_evaluation"; its stored length of 2048 matches
        // the bytes written in record().
        assertEquals(2048, server.store().file(remark.get("oral_evaluation")).length);
        assertEquals("提交成功", started(PostActionSuccessActivity.class).getStringExtra("title"));
        // A successful submit removes the draft from the SQLite cache, so reopening would start
        // empty.
        assertNull(SqlLiteCacheManager.getInstance().getReport(lesson.id));
    }

    @Test
    public void reportNeedsTextVoiceAndGradeAndIsTakenOnce() throws Exception {
        start();
        final LiveReportEditActivity screen = open().get();
        // An empty form fails the text check first; the voice and grade checks are only reached
        // once the earlier fields are filled.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入文字评价内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_input)).setText("很好");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("需要老师发表宝贵的语音点评！", ShadowToast.getTextOfLatestToast());
        record(screen);
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请勾选学生等级！", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.item_1).performClick();
        // A report the server already holds is refused: the screen stays, its progress closed.
        Model.LessonRoom room = new Model.LessonRoom();
        room.remark = new java.util.HashMap<>();
        // An empty remark map on the room is enough for the server to treat the report as already
        // taken.
        server.store().rooms.put(lesson.id, room);
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil("the refusal", () -> "该课程的陪练单已提交".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog may never have been created, so null and hidden both pass.
        assertTrue(screen.mProgressDialog == null || !screen.mProgressDialog.isShowing());
        // The map staying empty shows that the refused submit stored nothing.
        assertTrue(room.remark.isEmpty());
        assertFalse(screen.isFinishing());
    }
}

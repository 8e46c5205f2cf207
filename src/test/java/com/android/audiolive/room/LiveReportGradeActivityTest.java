/*
 * Robolectric tests for the student's rating screen that follows a lesson. open() signs the
 * student in, books a lesson with the teacher and builds the screen with the lesson id and teacher
 * extras, returning the booking through a one-element array. The first test sets four ratings and
 * a text, submits, and checks the comment map the server stores and the success screen. The second
 * test checks that the text is required and that a lesson the server already holds a comment for
 * is refused.
 */
package com.android.audiolive.room;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.room.ui.activity.LiveReportGradeActivity;
import com.android.audiolive.room.ui.activity.PostActionSuccessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The student rates the lesson that just ended. */
public class LiveReportGradeActivityTest extends RoomTestCase {

    /** The rating screen as the student's room opens it when the lesson ends. */
    LiveReportGradeActivity open(String phone, Model.Lesson[] booked) throws Exception {
        // Each test passes its own phone number, so the two tests sign in as different students.
        Model.Account me = loginStudent(phone);
        // The booking is handed back through booked[0], because the method's return value is the
        // screen.
        booked[0] = bookNow(me.userid, TEACHER, 25);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveReportGradeActivity.class);
        intent.putExtra("cid", booked[0].id);
        intent.putExtra("teacher", TEACHER);
        intent.putExtra("t_name", "林静怡");
        // The avatar points at the test server's files path, so the screen loads it from the same
        // server.
        intent.putExtra("t_avatar", server.url() + "/files/avatar.png");
        return Robolectric.buildActivity(LiveReportGradeActivity.class, intent).setup().get();
    }

    /**
     * Stars are counted from 1: a value of 5 clicks child index 4 of the rating view group.
     */
    static void rate(LiveReportGradeActivity screen, int ratingId, int stars) {
        ((ViewGroup) screen.findViewById(ratingId)).getChildAt(stars - 1).performClick();
    }

    @Test
    public void studentRatesTheLesson() throws Exception {
        // One-element array used as an output slot for open().
        Model.Lesson[] booked = new Model.Lesson[1];
        final LiveReportGradeActivity screen = open("13800000911", booked);
        // The shown name is the "t_name" extra, not a value fetched from the server.
        assertEquals("林静怡", ((TextView) screen.findViewById(R.id.tv_nick_name)).getText().toString());
        // The four ratings land under "on_time", "manner", "profession" and "guide" in that order,
        // as asserted below.
        rate(screen, R.id.rating_1, 5);
        rate(screen, R.id.rating_2, 4);
        rate(screen, R.id.rating_3, 3);
        rate(screen, R.id.rating_4, 5);
        ((EditText) screen.findViewById(R.id.et_input)).setText("老师讲得很清楚");
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil("the success page", screen::isFinishing);
        Map<String, String> comment = server.store().rooms.get(booked[0].id).comment;
        assertEquals("5", comment.get("on_time"));
        assertEquals("4", comment.get("manner"));
        assertEquals("3", comment.get("profession"));
        assertEquals("5", comment.get("guide"));
        assertEquals("老师讲得很清楚", comment.get("review"));
        Intent done = started(PostActionSuccessActivity.class);
        assertEquals("提交成功", done.getStringExtra("title"));
    }

    @Test
    public void aRatingNeedsItsTextAndIsTakenOnce() throws Exception {
        Model.Lesson[] booked = new Model.Lesson[1];
        final LiveReportGradeActivity screen = open("13800000912", booked);
        rate(screen, R.id.rating_1, 4);
        // A rating without text is stopped on the device: no room exists in the store afterwards.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入文字评价内容!", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().rooms.get(booked[0].id));
        // A rating already given is refused by the server; the screen stays with the server's reason.
        Model.LessonRoom room = new Model.LessonRoom();
        room.lesson = booked[0].id;
        // An empty comment map on the room is what makes the server answer that the lesson is
        // already rated.
        room.comment = new java.util.HashMap<>();
        server.store().rooms.put(booked[0].id, room);
        ((EditText) screen.findViewById(R.id.et_input)).setText("再评一次");
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil("the refusal", () -> "您已评价过该课程".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The map staying empty shows that the refused submit wrote nothing.
        assertTrue(room.comment.isEmpty());
    }
}

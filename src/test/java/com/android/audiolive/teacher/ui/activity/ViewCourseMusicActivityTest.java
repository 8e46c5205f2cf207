/*
 * Opens a lesson's sheet music directly with a course_id extra, after the teacher's main shell is
 * up. In one test, two pages attached to a booked lesson are paged through with the next and
 * previous buttons while the index label is checked. In the other, a lesson without pages shows a
 * toast and finishes the screen. Each test closes the teacher's main shell afterwards.
 */
package com.android.audiolive.teacher.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.TeacherAppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A lesson's sheet music, started with the intent the schedule's music button builds
 * (TeacherAppTest covers that tap).
 */
public class ViewCourseMusicActivityTest extends AppTestCase {

    @After
    public void closeMain() throws InterruptedException {
        // Closes the teacher's main shell after every test.
        TeacherAppTest.closeTeacherMain();
    }

    private ViewCourseMusicActivity open(Model.Lesson lesson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewCourseMusicActivity.class);
        intent.putExtra("course_id", lesson.id);
        // The course_id extra is the only input the screen is given.
        return Robolectric.buildActivity(ViewCourseMusicActivity.class, intent).setup().get();
    }

    @Test
    public void theLessonsSheetsArePagedThrough() throws Exception {
        Model.Lesson lesson = TeacherAppTest.bookedLesson(server.store(), "10001", 3600);
        // Two pages owned by the lesson's student, both attached to the lesson in order.
        for (String id : new String[]{"p1", "p2"}) {
            Model.Paper p = new Model.Paper();
            p.id = id;
            p.userid = lesson.student;
            p.paper = "banner.png";
            server.store().papers.add(p);
            lesson.papers.add(id);
        }
        // The teacher is logged in before the screen opens, and its load starts at setup.
        TeacherAppTest.startTeacherMain(this, "13900000001");
        ViewCourseMusicActivity screen = open(lesson);
        final TextView index = screen.findViewById(R.id.tv_index);
        // The label counts from 1 over the number of pages, so two pages start at "1/2".
        waitUntil("the sheets", () -> "1/2".equals(index.getText().toString()));
        // Each page is turned into a URL under the server's /files/ path.
        assertEquals(server.url() + "/files/banner.png", screen.papers.get(1));
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("2/2", index.getText().toString());
        // Going back from the last page returns to the first.
        screen.findViewById(R.id.btn_last).performClick();
        assertEquals("1/2", index.getText().toString());
    }

    @Test
    public void aLessonWithoutSheetsSaysSoAndCloses() throws Exception {
        Model.Lesson lesson = TeacherAppTest.bookedLesson(server.store(), "10001", 3600);
        TeacherAppTest.startTeacherMain(this, "13900000001");
        final ViewCourseMusicActivity screen = open(lesson);
        // With no pages the screen finishes on its own, and the toast explains why.
        waitUntil("closed", screen::isFinishing);
        assertEquals("暂无乐谱", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}

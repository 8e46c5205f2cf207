/*
 * Covers the teacher build. A seeded teacher logs in, MainActivity shows the teacher's four pages,
 * and the schedule tab lists booked lessons by day with buttons for the room, the student-presence
 * check, student info and course music. Lessons are written straight into the fake server's store
 * by bookedLesson before the shell starts. The started controller is kept in a static field so
 * closeTeacherMain, run after every test and callable from other test classes, can tear it down
 * and let late answers arrive before the next test's server.
 */
package com.android.audiolive.index;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.fragment.IndexCourseFragment;
import com.android.audiolive.index.ui.fragment.IndexCoursePublishFragment;
import com.android.audiolive.index.ui.fragment.IndexMineFragment;
import com.android.audiolive.index.ui.fragment.IndexReportFragment;
import com.android.audiolive.room.ui.activity.RoomTeacherActivity;
import com.android.audiolive.student.Rows;
import com.android.audiolive.teacher.ui.activity.ViewCourseMusicActivity;
import com.android.audiolive.web.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.Model;
import app.manager.AppSessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher app and its schedule tab. */
public class TeacherAppTest extends AppTestCase {

    /**
     * Holds at most one teacher shell. startTeacherMain sets it and closeTeacherMain nulls it, so
     * a second close only waits.
     */
    private static ActivityController<MainActivity> teacherMain;

    /** Logs the seeded teacher in from the teacher app and starts MainActivity as LoginActivity does. */
    public static MainActivity startTeacherMain(AppTestCase test, String phone) throws Exception {
        // Login runs before setup so the teacher session exists when the activity is created.
        test.loginTeacher(phone);
        teacherMain = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        return teacherMain.get();
    }

    /**
     * Closes the teacher's main screen of the test, as leaving the app does, and lets the answers
     * still on their way arrive while this test's server runs, so that none of them (a late
     * getuserinfo writes the session) lands in the next test.
     */
    public static void closeTeacherMain() throws InterruptedException {
        // The null check lets the @After hook run in tests that never started a teacher shell.
        if (teacherMain != null) {
            // Pause, stop and destroy are called in lifecycle order, as leaving the app would do.
            teacherMain.pause().stop().destroy();
            teacherMain = null;
        }
        // Twenty-five rounds of a 20 ms sleep followed by idling the main looper give about 500 ms
        // for background answers to post to the main thread and be run while this test's server is
        // still up. Idling alone would not wait for those answers.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    @After
    public void closeMain() throws InterruptedException {
        closeTeacherMain();
    }

    /** Waits for the mine tab, which the pager builds beside the reports tab, to show the teacher's info. */
    public static void mineLoaded(AppTestCase test, MainActivity main) throws Exception {
        // Index 3 is the mine page; waits until its view exists and shows the seeded teacher's
        // nickname.
        final IndexMineFragment mine = (IndexMineFragment) main.fragments.get(3);
        test.waitUntil("the mine tab", () -> mine.getView() != null && Rows.shows(mine.getView(), "林静怡"));
    }

    /** A student account and one of the teacher's slots booked by it, starting `fromNow` seconds from now. */
    public static Model.Lesson bookedLesson(apiserver.Store store, String teacher, long fromNow) {
        // Student "20001" is created only on the first call and reused afterwards, so every booked
        // lesson shares one student and the accounts map never holds it twice.
        Model.Account student = store.accounts.get("20001");
        if (student == null) {
            student = new Model.Account();
            student.userid = "20001";
            student.nickname = "小明";
            student.avatar = "avatar.png";
            // req_source "0" matches the "0" that the student lookups pass to accountByPhone.
            student.req_source = "0";
            store.accounts.put(student.userid, student);
        }
        Model.Lesson l = new Model.Lesson();
        l.id = store.newId();
        l.teacher = teacher;
        l.instrument_id = "3";
        // Times are in epoch seconds. For example, fromNow = -300 gives a start five minutes ago
        // and an end of start + 2700, about 40 minutes from now, so the lesson is under way.
        l.starttime = System.currentTimeMillis() / 1000 + fromNow;
        l.endtime = l.starttime + 45 * 60;
        l.state = "1";
        l.student = student.userid;
        store.lessons.add(l);
        return l;
    }

    @Test
    public void teacherAppLogsASeededTeacherInAndHasItsFourTabs() throws Exception {
        // One lesson finished in the room and one still booked: 已上课时 counts the finished one.
        Model.LessonRoom taught = new Model.LessonRoom();
        // The room's finished mark is in milliseconds, unlike the lesson times, which are in
        // seconds.
        taught.finished = System.currentTimeMillis();
        // One lesson an hour ago with a finished room and one an hour ahead. The mine header's
        // first item must count only the finished one, so it shows "1".
        server.store().rooms.put(bookedLesson(server.store(), "10001", -3600).id, taught);
        bookedLesson(server.store(), "10001", 3600);
        MainActivity main = startTeacherMain(this, "13900000001");
        assertNotNull(server.store().accountByPhone("13900000001", "1"));
        // The session user id "10001" is the teacher id that bookedLesson was given above.
        assertEquals("10001", AppSessionManager.getInstance().getUserId());
        Class<?>[] expected = {IndexCourseFragment.class, IndexCoursePublishFragment.class,
                IndexReportFragment.class, IndexMineFragment.class};
        assertEquals(4, main.fragments.size());
        for (int i = 0; i < 4; i++) {
            assertTrue(expected[i].isInstance(main.fragments.get(i)));
        }
        assertTrue(Rows.shows(main.tabLayout, "发布课程"));
        main.tabLayout.getChildAt(2).performClick();
        assertEquals(2, main.viewPager.getCurrentItem());
        // After selecting tab 2, the test waits for the mine page, which the pager builds beside
        // the reports page.
        mineLoaded(this, main);
        final View courses = ((IndexMineFragment) main.fragments.get(3)).headerView.findViewById(R.id.item_tab1);
        waitUntil("已上课时", () -> Rows.shows(courses, "1"));
    }

    @Test
    public void scheduleShowsTheDaysBookedLessonsAndItsButtonsOpenTheirScreens() throws Exception {
        // One lesson started five minutes ago and one a day ahead. The date tabs hold eight days,
        // and days 0 and 1 each count one lesson.
        Model.Lesson now = bookedLesson(server.store(), "10001", -5 * 60);
        bookedLesson(server.store(), "10001", 24 * 3600);
        MainActivity main = startTeacherMain(this, "13900000001");
        final IndexCourseFragment schedule = (IndexCourseFragment) main.fragments.get(0);
        waitUntil("the day counts", () -> schedule.tabAdapter.getData().size() == 8
                && "1".equals(schedule.tabAdapter.getData().get(1).getCourse_num()));
        waitUntil("today's lesson", () -> schedule.courseListAdapter.getData().size() == 1);
        assertEquals("1", schedule.tabAdapter.getData().get(0).getCourse_num());
        RecyclerView list = schedule.getView().findViewById(R.id.recycler_view);
        View row = Rows.row(list, 0);
        assertEquals("钢琴主课", ((TextView) row.findViewById(R.id.tv_course_name)).getText().toString());
        // Because the first lesson has already started, its row reads "已到上课时间".
        assertEquals("已到上课时间", ((TextView) row.findViewById(R.id.item_state)).getText().toString());

        row.findViewById(R.id.btn_start_room).performClick();
        // The room button starts RoomTeacherActivity from the shell with the lesson's id and the
        // booked student's id.
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(RoomTeacherActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(now.id, room.getStringExtra("course_id"));
        assertEquals("20001", room.getStringExtra("to_userid"));

        // The presence check asks the server. With no room stored, it answers "not in class". Once
        // a room with studentIn is stored for the lesson, the same tap answers "in class".
        row.findViewById(R.id.preview_student_state).performClick();
        waitUntil("the check", () -> "学生未进入课堂".equals(ShadowToast.getTextOfLatestToast()));
        Model.LessonRoom inRoom = new Model.LessonRoom();
        inRoom.studentIn = System.currentTimeMillis();
        server.store().rooms.put(now.id, inRoom);
        row.findViewById(R.id.preview_student_state).performClick();
        waitUntil("the check", () -> "学生已进入课堂".equals(ShadowToast.getTextOfLatestToast()));

        row.findViewById(R.id.preview_student_data).performClick();
        // The student-info and course-music buttons start their screens through the application,
        // so the application's shadow is queried for them rather than the activity's.
        Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(server.url() + "/h5/studentinfo?cid=" + now.id, info.getStringExtra("url"));
        row.findViewById(R.id.preview_course_music).performClick();
        Intent music = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewCourseMusicActivity.class.getName(), music.getComponent().getClassName());
        assertEquals(now.id, music.getStringExtra("course_id"));

        // Selecting day 1 reloads the list. The wait ends when its single row is a different
        // lesson from the current one, and that lesson reads "未到上课时间".
        Rows.click(schedule.getView().findViewById(R.id.recycler_date), 1);
        waitUntil("tomorrow's lesson", () -> schedule.courseListAdapter.getData().size() == 1
                && !now.id.equals(schedule.courseListAdapter.getData().get(0).getCourse_id()));
        assertEquals("未到上课时间", ((TextView) Rows.row(list, 0).findViewById(R.id.item_state)).getText().toString());
    }

    @Test
    public void aLessonWhoseTimeHasNotComeDoesNotOpenTheRoom() throws Exception {
        bookedLesson(server.store(), "10001", 3600);
        MainActivity main = startTeacherMain(this, "13900000001");
        final IndexCourseFragment schedule = (IndexCourseFragment) main.fragments.get(0);
        waitUntil("today's lesson", () -> schedule.courseListAdapter.getData().size() == 1);
        RecyclerView list = schedule.getView().findViewById(R.id.recycler_view);
        // Earlier starts are cleared so the final null check proves this tap started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Rows.row(list, 0).findViewById(R.id.btn_start_room).performClick();
        // For a lesson an hour ahead, the room button only shows the "time not reached" toast.
        assertEquals("时间未到！若时间已到请刷新界面重试！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

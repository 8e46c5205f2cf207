/*
 * Tests the class tab of the student's main shell, which lists booked lessons with buttons to
 * join, upload sheet music, message the teacher, or book when the list is empty. book and paper
 * seed lessons and pages straight into the shared server store. startMain and openClassTab bring
 * up the shell and wait for a given row count. These helpers are public static so other tests can
 * reuse them. Whether joining opens the room, a sheet-music screen or nothing depends on the
 * lesson's start time, the pages attached to it, and whether the shell is still alive when the
 * pages are bound.
 */
package com.android.audiolive.student.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.room.ui.activity.RoomStudentActivity;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.ui.activity.UploadMusicCourseActivity;
import com.android.audiolive.student.ui.activity.UploadMusicCourseActivityTest;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Model;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class tab lists the booked lessons; join, message the teacher, book when empty. */
public class IndexCourseBeginFragmentTest extends AppTestCase {

    /**
     * Teacher id used for every lesson book creates; the room intent's to_userid is checked
     * against it.
     */
    public static final String TEACHER = "10001";

    /** A main piano lesson with the seeded teacher, booked by the student, starting in `fromNow` seconds. */
    public static Model.Lesson book(Store store, Model.Account student, long fromNow) {
        Model.Lesson l = new Model.Lesson();
        l.id = store.newId();
        l.teacher = TEACHER;
        l.student = student.userid;
        l.state = "1";
        l.instrument_id = "3";
        // Start time in epoch seconds relative to now: -60 gives a lesson that began a minute ago,
        // and 24 * 3600 gives one a day ahead.
        l.starttime = System.currentTimeMillis() / 1000 + fromNow;
        // Each lesson lasts 45 minutes, so it ends 2700 seconds after it starts.
        l.endtime = l.starttime + 45 * 60;
        // Appends under the store's lock, the same lock other tests take when they seed the store.
        synchronized (store) {
            store.lessons.add(l);
        }
        return l;
    }

    /** A page of sheet music the user has uploaded (the seeded cover image). */
    public static Model.Paper paper(Store store, Model.Account owner) {
        Model.Paper p = new Model.Paper();
        p.id = store.newId();
        p.userid = owner.userid;
        // Points at the seeded cover image file, so the page has a real file behind it. The size
        // is given as strings.
        p.paper = "cover.png";
        p.width = "10";
        p.height = "10";
        synchronized (store) {
            store.papers.add(p);
        }
        return p;
    }

    /** Opens the class tab of the main shell and waits for its rows; returns its list. */
    public static RecyclerView openClassTab(AppTestCase test, MainActivity main, int rows) throws Exception {
        // The class list is the shell's second tab (index 1), both in the tab bar and in the
        // fragment list.
        main.tabLayout.getChildAt(1).performClick();
        final RecyclerView list = main.fragments.get(1).getView().findViewById(R.id.recycler_view);
        // Waits for exactly this many rows, so the count must match the lessons booked for this
        // student.
        test.waitUntil(rows + " booked lessons", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == rows);
        // Drains the activities started during login so that later getNextStartedActivity calls
        // see only what the class tab starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens the login started
        }
        return list;
    }

    /** Starts the main shell as LoginActivity does, once the student is logged in. */
    public static MainActivity startMain() {
        // setup() takes the activity through create, start and resume, so its tabs exist on
        // return.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    @Test
    public void bookedLessonsAreListedAndAStartedOneEntersItsRoom() throws Exception {
        Model.Account student = loginStudent("13800000601");
        Model.Lesson started = book(server.store(), student, -60);
        started.papers.add(paper(server.store(), student).id);
        book(server.store(), student, 24 * 3600);
        MainActivity main = startMain();
        RecyclerView list = openClassTab(this, main, 2);

        View first = Rows.row(list, 0);
        assertEquals("林静怡", ((TextView) first.findViewById(R.id.item_user_name)).getText().toString());
        assertEquals("进入课堂", ((TextView) first.findViewById(R.id.view_btn_join_room)).getText().toString());
        // The second row is the lesson a day ahead; its button shows booking text instead of the
        // join label.
        assertEquals("已预约 钢琴主课", ((TextView) Rows.row(list, 1).findViewById(R.id.view_btn_join_room)).getText().toString());

        // The future lesson's button must raise no dialog. The test compares the latest dialog
        // before and after the click by identity.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        Rows.row(list, 1).findViewById(R.id.view_btn_join_room).performClick();
        assertSame("a lesson is checked only from its start", before, ShadowDialog.getLatestDialog());
        Rows.row(list, 0).findViewById(R.id.view_btn_upload).performClick();
        // Uploading sheet music for a lesson that has already started is refused with a toast.
        assertEquals("课程已开始，请到课堂内上传乐谱", ShadowToast.getTextOfLatestToast());
        Rows.row(list, 0).findViewById(R.id.view_btn_join_room).performClick();
        // The room is not started synchronously, so the test polls until an activity has been
        // started.
        waitUntil("the room", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(RoomStudentActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(started.id, room.getStringExtra("course_id"));
        assertEquals(TEACHER, room.getStringExtra("to_userid"));
    }

    @Test
    public void joiningWithoutSheetMusicAsksToChooseSomeThenEntersTheRoom() throws Exception {
        Model.Account student = loginStudent("13800000602");
        // No pages are attached to this lesson, so joining goes to the sheet-music screen first.
        Model.Lesson started = book(server.store(), student, -60);
        Model.Paper page = paper(server.store(), student);
        MainActivity main = startMain();
        RecyclerView list = openClassTab(this, main, 1);

        Rows.row(list, 0).findViewById(R.id.view_btn_join_room).performClick();
        waitUntil("the sheet-music screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The toast and the started upload screen come together from the one join tap.
        assertEquals("没有上传乐谱，请先上传乐谱", ShadowToast.getTextOfLatestToast());
        ActivityController<UploadMusicCourseActivity> upload = follow(main, UploadMusicCourseActivity.class);
        final UploadMusicCourseActivity screen = upload.get();
        assertTrue(screen.countDownTimer != null);
        final RecyclerView pages = screen.findViewById(R.id.recycler_view);
        waitUntil("my sheet music", () -> screen.adapter.getData().size() == 1);
        Rows.click(pages, 0);
        // Binding the chosen page attaches it to the lesson; the upload screen is then closed.
        UploadMusicCourseActivityTest.bindChosen(this, screen);
        upload.pause().stop().destroy();

        // The lesson now holds exactly the chosen page's id.
        assertEquals(java.util.Collections.singletonList(page.id), started.papers);
        // The room is started from the shell after the sheet music has been bound.
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(RoomStudentActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(started.id, room.getStringExtra("course_id"));
    }

    @Test
    public void aShellLeftWhileSheetMusicIsChosenOpensNoRoom() throws Exception {
        Model.Account student = loginStudent("13800000605");
        book(server.store(), student, -60);
        paper(server.store(), student);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        RecyclerView list = openClassTab(this, main.get(), 1);

        Rows.row(list, 0).findViewById(R.id.view_btn_join_room).performClick();
        waitUntil("the sheet-music screen", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        ActivityController<UploadMusicCourseActivity> upload = follow(main.get(), UploadMusicCourseActivity.class);
        final UploadMusicCourseActivity screen = upload.get();
        waitUntil("my sheet music", () -> screen.adapter.getData().size() == 1);
        Rows.click((RecyclerView) screen.findViewById(R.id.recycler_view), 0);
        // The shell is finished and destroyed before the page is bound, and the assertion below
        // checks that binding then starts no room from it.
        main.get().finish();
        main.pause().stop().destroy();
        UploadMusicCourseActivityTest.bindChosen(this, screen);
        upload.pause().stop().destroy();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void aMessageToTheTeacherIsKeptOnTheLesson() throws Exception {
        Model.Account student = loginStudent("13800000603");
        Model.Lesson lesson = book(server.store(), student, 3600);
        MainActivity main = startMain();
        RecyclerView list = openClassTab(this, main, 1);

        Rows.row(list, 0).findViewById(R.id.view_btn_chat_teacher).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("请先讲音阶");
        dialog.findViewById(R.id.btn_start).performClick();
        waitUntil("the sent message", () -> "留言成功".equals(ShadowToast.getTextOfLatestToast()));
        // The message is stored on the lesson itself, with require_is_read set to "0".
        assertEquals("请先讲音阶", lesson.require);
        assertEquals("0", lesson.require_is_read);
    }

    @Test
    public void withNoLessonsBookNowOpensTheBookTab() throws Exception {
        loginStudent("13800000604");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main.get().tabLayout.getChildAt(1).performClick();
        final View tab = main.get().fragments.get(1).getView();
        waitUntil("the empty state", () -> {
            // Rows.layout runs on every poll, so the empty state's button is laid out before it is
            // looked up; until then findViewById can return null.
            Rows.layout();
            TextView bookNow = tab.findViewById(R.id.view_btn_join_room);
            return bookNow != null && "立即约课".equals(bookNow.getText().toString());
        });
        tab.findViewById(R.id.view_btn_join_room).performClick();
        // The intent the empty state's button started is handed back to the running shell as a new
        // intent, which switches its pager to the first page.
        main.newIntent(shadowOf(main.get()).getNextStartedActivity());
        assertEquals(0, main.get().viewPager.getCurrentItem());
    }
}

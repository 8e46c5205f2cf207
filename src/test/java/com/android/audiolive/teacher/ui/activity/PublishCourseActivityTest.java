/*
 * Covers a teacher publishing and cancelling lesson slots. open logs the teacher in through the
 * publish tab, taps a button and waits for the 126-slot grid. lessonAt then looks the slot up in
 * the server's store, where published slots become lessons students can book. tomorrowAt8 and
 * TOMORROW_8 tie one grid index to one epoch time and are reused by the organisation-course test.
 * Each test closes the teacher's main shell afterwards.
 */
package com.android.audiolive.teacher.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.TeacherAppTest;
import com.android.audiolive.index.TeacherPublishTabTest;
import com.android.audiolive.index.ui.fragment.IndexCoursePublishFragment;
import com.android.audiolive.student.Rows;
import com.android.audiolive.teacher.bean.PublishInto;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import apiserver.Model;

import static org.junit.Assert.assertEquals;

/** Publishing and cancelling lesson slots; what the teacher publishes is what students book. */
public class PublishCourseActivityTest extends AppTestCase {

    @After
    public void closeMain() throws InterruptedException {
        // The teacher's main shell is closed after every test, so the next login starts it afresh.
        TeacherAppTest.closeTeacherMain();
    }

    /** Tomorrow at 08:00, epoch seconds: row 15 of the grid (hour rows of seven days, from 6:00). */
    static final int TOMORROW_8 = 2 * 7 + 1;

    private PublishCourseActivity open(int button) throws Exception {
        IndexCoursePublishFragment tab = TeacherPublishTabTest.publishTab(this, "13900000001");
        tab.getView().findViewById(button).performClick();
        final PublishCourseActivity screen = follow(tab.getActivity(), PublishCourseActivity.class).get();
        // 126 slots are 18 hour rows of seven days. TOMORROW_8 = 2 * 7 + 1 is then hour row 2
        // (6:00 plus 2 gives 8:00) in day column 1, which is tomorrow.
        waitUntil("the slots", () -> screen.coursesAdapter.getData().size() == 126);
        return screen;
    }

    static long tomorrowAt8() {
        // Epoch seconds, as the store keeps them; the grid's slots hold milliseconds.
        return LocalDate.now().plusDays(1).atTime(8, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private Model.Lesson lessonAt(long start) {
        for (Model.Lesson l : server.store().lessons) {
            // Only teacher 10001's lessons are matched. The method returns null when none starts
            // at that second.
            if (l.teacher.equals("10001") && l.starttime == start) {
                return l;
            }
        }
        return null;
    }

    @Test
    public void aSelectedSlotIsPublishedForStudentsToBookAndAFreeOneCancelled() throws Exception {
        final PublishCourseActivity screen = open(R.id.btn_make_peilian);
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        PublishInto slot = screen.coursesAdapter.getData().get(TOMORROW_8);
        // Multiplied by 1000 because a slot's start time is in milliseconds and the store's is in
        // seconds.
        assertEquals(tomorrowAt8() * 1000, slot.getStart_time());
        Rows.click(grid, TOMORROW_8);
        screen.findViewById(R.id.btn_publish).performClick();
        waitUntil("published", () -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        Model.Lesson lesson = lessonAt(tomorrowAt8());
        // A published slot is stored with type "2", state "0" and live "0", and the grid slot now
        // carries the new lesson's id.
        assertEquals("2", lesson.type);
        assertEquals("0", lesson.state);
        assertEquals("0", lesson.live);
        assertEquals(lesson.id, screen.coursesAdapter.getData().get(TOMORROW_8).getCourseInfo().getId());

        // Clicking a published slot asks for confirmation, and submitting it cancels the slot. The
        // wait needs both the stored lesson and the slot's course info gone.
        Rows.click(grid, TOMORROW_8);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        waitUntil("cancelled", () -> lessonAt(tomorrowAt8()) == null
                && screen.coursesAdapter.getData().get(TOMORROW_8).getCourseInfo() == null);
    }

    @Test
    public void aSlotBookedMeanwhileIsNotCancelled() throws Exception {
        Model.Lesson free = new Model.Lesson();
        free.id = "7001";
        free.teacher = "10001";
        free.type = "2";
        free.starttime = tomorrowAt8();
        // A free slot already published for tomorrow at 8:00, so the grid opens with it in place.
        server.store().lessons.add(free);
        PublishCourseActivity screen = open(R.id.btn_make_peilian);
        Rows.click(screen.findViewById(R.id.recycler_view), TOMORROW_8);
        // The slot is booked after the dialog opens but before it is confirmed, so the cancel
        // request meets a booked lesson.
        free.state = "1";
        free.student = "20001";
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        waitUntil("the refusal", () -> "该课时已被预约，无法取消".equals(ShadowToast.getTextOfLatestToast()));
        // The refused cancel leaves the same lesson object in the store.
        assertEquals(free, lessonAt(tomorrowAt8()));
    }
}

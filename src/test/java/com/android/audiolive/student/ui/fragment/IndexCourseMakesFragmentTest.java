/*
 * Checks the student's book tab. openBookTab starts the main shell for a phone and waits for the
 * first teacher list, and names reads the teacher names out of the adapter. The test narrows the
 * list by course type, then by a day and time slot, and finally taps a teacher to open the video
 * feed. The time filter is exercised by seeding a lesson for teacher 10001 straight into the
 * server's store inside the chosen slot; that teacher is the one left, and is first in the feed's
 * play list.
 */
package com.android.audiolive.student.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.MainActivityTest;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.bean.MediaInfo;
import com.android.audiolive.student.ui.activity.VerticalAnchorVideoAvtivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import apiserver.Model;
import app.manager.PlayListManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The book tab lists the teachers of the chosen course type, instrument and time, and opens the video feed. */
public class IndexCourseMakesFragmentTest extends AppTestCase {

    /** Starts the app's main shell and waits for the book tab's first list. */
    public static IndexCourseMakesFragment openBookTab(AppTestCase test, String phone) throws Exception {
        MainActivity main = MainActivityTest.startMain(test, phone);
        // fragments.get(0) is the book tab, the main shell's first page.
        final IndexCourseMakesFragment tab = (IndexCourseMakesFragment) main.fragments.get(0);
        // Waits for any non-empty first load, since the unfiltered count is only asserted by the
        // caller.
        test.waitUntil("teacherlist", () -> tab.adapter.getData().size() > 0);
        return tab;
    }

    static List<String> names(IndexCourseMakesFragment tab) {
        List<String> names = new ArrayList<>();
        for (MediaInfo m : tab.adapter.getData()) {
            names.add(m.getTrue_name());
        }
        return names;
    }

    @Test
    public void filtersByCourseTypeAndTimeThenOpensTheFeedAtTheTappedTeacher() throws Exception {
        final IndexCourseMakesFragment tab = openBookTab(this, "13800000101");
        // Five teachers with no filter; the course-type tab below cuts this to two.
        assertEquals(5, tab.adapter.getData().size());

        tab.zkTab.performClick();
        waitUntil("main-lesson teachers", () -> tab.adapter.getData().size() == 2);
        assertEquals(List.of("林静怡", "苏婉清"), names(tab));

        Model.Lesson early = new Model.Lesson();
        early.id = "9001";
        early.teacher = "10001";
        // Tomorrow at 07:00 local time in epoch seconds, which falls inside the 6 to 8 slot picked
        // below.
        early.starttime = LocalDate.now().plusDays(1).atTime(7, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        server.store().lessons.add(early);
        tab.getView().findViewById(R.id.btn_time).performClick();
        // Day row 1 and time row 0 are the picks that the wait below describes as tomorrow, 6 to
        // 8.
        Rows.click((RecyclerView) tab.timeSelectedView.findViewById(R.id.item_recycler_day), 1);
        Rows.click((RecyclerView) tab.timeSelectedView.findViewById(R.id.item_recycler_time), 0);
        tab.timeSelectedView.findViewById(R.id.btn_submit).performClick();
        waitUntil("teachers free tomorrow 6-8", () -> tab.adapter.getData().size() == 1);
        assertEquals("林静怡", tab.adapter.getData().get(0).getTrue_name());

        // Tapping the only row starts the feed with course_type "1" and loads the play list with
        // the tapped teacher, 10001, first.
        Rows.click((RecyclerView) tab.getView().findViewById(R.id.recycler_view), 0);
        Intent feed = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(VerticalAnchorVideoAvtivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("1", feed.getStringExtra("course_type"));
        assertEquals("10001", PlayListManager.getInstance().getMediaList().get(0).getUserid());
    }
}

/*
 * Checks the practice-report tab of the teacher main screen against lessons seeded into the test
 * server's store. Three lessons are booked for the same account, and only one of them gets a
 * finished room with a remark. The first sub-tab must list only the lesson without a report, and
 * the second sub-tab only the one with it, so the third lesson appears in neither. Each row's
 * button is followed to the screen it starts: the report editor for the unsent lesson and a web
 * page for the sent one.
 */
package com.android.audiolive.index;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.fragment.IndexReportFragment;
import com.android.audiolive.index.ui.fragment.IndexReportsFragment;
import com.android.audiolive.room.ui.activity.LiveReportEditActivity;
import com.android.audiolive.student.Rows;
import com.android.audiolive.web.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The practice-report tab, unsent reports to fill in and sent ones to view. */
public class TeacherReportTabTest extends AppTestCase {

    /**
     * Closes the teacher main screen started in the test.
     */
    @After
    public void closeMain() throws InterruptedException {
        TeacherAppTest.closeTeacherMain();
    }

    @Test
    public void unsentReportsAreFilledInAndSentOnesViewed() throws Exception {
        // The offsets -2 * 3600, -26 * 3600 and 3600 give three lessons. Since each list below
        // must hold exactly one row, the lesson with offset 3600 is expected in neither.
        Model.Lesson unsent = TeacherAppTest.bookedLesson(server.store(), "10001", -2 * 3600);
        Model.Lesson sent = TeacherAppTest.bookedLesson(server.store(), "10001", -26 * 3600);
        // Only the second lesson gets a finished room with a "senior" remark of "A", and its row
        // title later ends in that grade.
        Model.LessonRoom room = new Model.LessonRoom();
        room.finished = System.currentTimeMillis();
        room.remark = new LinkedHashMap<>();
        room.remark.put("senior", "A");
        server.store().rooms.put(sent.id, room);
        TeacherAppTest.bookedLesson(server.store(), "10001", 3600);

        MainActivity main = TeacherAppTest.startTeacherMain(this, "13900000001");
        main.tabLayout.getChildAt(2).performClick();
        IndexReportFragment tab = (IndexReportFragment) main.fragments.get(2);
        TeacherAppTest.mineLoaded(this, main);
        final IndexReportsFragment toSend = (IndexReportsFragment) tab.fragments.get(0);
        waitUntil("the unsent report", () -> toSend.adapter.getData().size() == 1);
        assertEquals(unsent.id, toSend.adapter.getData().get(0).getCourse_id());
        View row = Rows.row(toSend.getView().<RecyclerView>findViewById(R.id.recycler_view), 0);
        TextView button = row.findViewById(R.id.btn_state);
        assertEquals("填写陪练单", button.getText().toString());
        // Clears earlier started activities, so the next one read is the editor opened by this
        // click, carrying the lesson id as "cid".
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        button.performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveReportEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(unsent.id, edit.getStringExtra("cid"));

        // Page 1 of the pager is the sent list, and its fragment is at the same index in
        // tab.fragments.
        tab.viewPager.setCurrentItem(1);
        final IndexReportsFragment sentTab = (IndexReportsFragment) tab.fragments.get(1);
        waitUntil("the sent report", () -> sentTab.adapter.getData().size() == 1);
        row = Rows.row(sentTab.getView().<RecyclerView>findViewById(R.id.recycler_view), 0);
        assertEquals("钢琴主课 获得评级:A", ((TextView) row.findViewById(R.id.tv_course_name)).getText().toString());
        row.findViewById(R.id.btn_state).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), view.getComponent().getClassName());
        // Both the remarkid and cid query parameters carry the sent lesson's id, because the room
        // holding the remark was stored under that id.
        assertEquals(server.url() + "/h5/teacherevaluate?remarkid=" + sent.id + "&cid=" + sent.id, view.getStringExtra("url"));
    }
}

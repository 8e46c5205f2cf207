/*
 * Checks the collected-videos screen opened from the mine tab. It pages the student's collects
 * from the server with the newest first, and reloads when the player removes a collect. The player
 * is built from the intent the tapped row starts while the list screen stays alive, so the reload
 * the test waits for has to reach the list from the player's collect button.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.student.MineRows;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.bean.CourseDataItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The collected videos from the mine tab, page by page, reloaded when a collect changes in the player. */
public class CollectCoursesActviityTest extends AppTestCase {

    @Test
    public void pagesTheCollectedVideosAndDropsOneUncollectedInThePlayer() throws Exception {
        // Opens the main screen and taps the mine-tab row that starts this screen; follow() below
        // picks up the started activity.
        MainActivity main = MineRows.open(this, "13800000701", 8);
        Model.Account student = server.store().accountByPhone("13800000701", "0");
        Model.Teacher t = server.store().teacher("10004");
        for (int i = 0; i < 12; i++) {
            Model.Video v = new Model.Video();
            v.id = "48" + i;
            v.title = "扫弦练习 " + i;
            v.cover = "cover.png";
            v.url = "video.mp4";
            t.videos.add(v);
            // Each id is inserted at the front, so after the loop the collects start with "4811",
            // which the first row must show.
            student.collects.add(0, v.id);
        }
        final CollectCoursesActviity collects = follow(main, CollectCoursesActviity.class).get();
        // The first page holds 10 items; scrolling to the end brings the other two.
        waitUntil("collectvclasslist", () -> collects.adapter.getData().size() == 10);
        assertEquals("4811", collects.adapter.getData().get(0).getId());
        RecyclerView list = collects.findViewById(R.id.recycler_view);
        Rows.scrollToEnd(list);
        waitUntil("page 2", () -> collects.adapter.getData().size() == 12);

        // Row 0 is video "4811", so the player opens on it.
        Rows.click(list, 0);
        Intent play = org.robolectric.Shadows.shadowOf(collects).getNextStartedActivity();
        final OnlineCoursePlayerActivity player = Robolectric.buildActivity(OnlineCoursePlayerActivity.class, play).setup().get();
        // The player shows the title only once the video's details have loaded, and the collect
        // tap must come after that.
        waitUntil("browsevclass", () -> Rows.shows(player.findViewById(R.id.tv_video_tips), "扫弦练习 11"));
        player.findViewById(R.id.btn_collect).performClick();
        // Once "4811" is removed, "4810" becomes the first row, which marks that the list has
        // reloaded.
        waitUntil("the list reloaded without it", () -> "4810".equals(collects.adapter.getData().get(0).getId()));
        for (CourseDataItem item : collects.adapter.getData()) {
            assertFalse("4811".equals(item.getId()));
        }
        // 12 collects less the removed one leaves 11.
        assertEquals(11, student.collects.size());
    }
}

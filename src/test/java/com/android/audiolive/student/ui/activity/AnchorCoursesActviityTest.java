/*
 * Checks the screen that lists one teacher's videos. It takes its title from the "name" extra,
 * loads the teacher's videos from the server one page at a time as the list is scrolled to its
 * end, and a tapped row starts OnlineCoursePlayerActivity with that video in the "course_data"
 * extra.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.bean.CourseDataItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One teacher's videos, page by page, each opening the player. */
public class AnchorCoursesActviityTest extends AppTestCase {

    @Test
    public void listsTheTeachersVideosPageByPageAndOpensOne() throws Exception {
        Model.Teacher t = server.store().teacher("10001");
        // Adds ten videos with ids "190" to "199" to teacher 10001 before the screen loads them.
        for (int i = 0; i < 10; i++) {
            Model.Video v = new Model.Video();
            v.id = "19" + i;
            v.title = "练习曲 " + i;
            v.cover = "cover.png";
            v.url = "video.mp4";
            t.videos.add(v);
        }
        loginStudent("13800000401");
        final AnchorCoursesActviity videos = Robolectric.buildActivity(AnchorCoursesActviity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnchorCoursesActviity.class)
                        .putExtra("teacher", "10001").putExtra("name", "林静怡")).setup().get();
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        final RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Only waits for more than one row, because the size of the first page is set by the
        // server.
        waitUntil("page 1", () -> adapter.getItemCount() > 1);
        assertTrue(Rows.shows(videos.findViewById(R.id.title_view), "林静怡的视频秀"));

        Rows.scrollToEnd(list);
        // The count waited for is 12, two more than the ten videos added here.
        waitUntil("page 2", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) adapter).getData().size() == 12);

        // Index 11 is the last data item, and the check below expects it to be video "199", the
        // last one added.
        Rows.click(list, 11);
        Intent player = shadowOf(videos).getNextStartedActivity();
        assertEquals(OnlineCoursePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("199", ((CourseDataItem) player.getParcelableExtra("course_data")).getId());
    }
}

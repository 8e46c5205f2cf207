/*
 * Exercises the micro-course tab. Teacher 10004 gets six extra videos and the debug build's seven
 * main tabs are walked in order. The list is then paged to its end: a first page of 10, a second
 * that brings it to 12, and an empty third page that must leave all 12 in place. Finally the test
 * switches to the famous-teachers filter and opens a video in the player. Each page load is
 * asynchronous, so every step waits on the adapter's size or the page index before going on.
 */
package com.android.audiolive.student.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.MainActivityTest;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.ui.activity.OnlineCoursePlayerActivity;

import org.junit.Test;

import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The micro-course tab pages through the teachers' videos and opens one. The tab is one of the
 * debug build's main tabs only (app.type=debug), so the test starts that build's main screen after login.
 */
public class IndexCourseMicrosFragmentTest extends AppTestCase {

    @Test
    public void pagesTheVideosWithoutLosingThemAtTheEndAndSwitchesToFamousTeachers() throws Exception {
        // Six videos are added to teacher 10004 ahead of login, so they are part of the first list
        // load.
        Model.Teacher t = server.store().teacher("10004");
        for (int i = 0; i < 6; i++) {
            Model.Video v = new Model.Video();
            v.id = "49" + i;
            v.title = "分解和弦 " + i;
            v.cover = "cover.png";
            v.url = "video.mp4";
            t.videos.add(v);
        }
        // Set before startMain because the debug value is what gives the shell its seven tabs,
        // checked just below.
        System.setProperty("app.type", "debug");
        MainActivity main = MainActivityTest.startMain(this, "13800001001");
        String[] tabs = {"课程表", "陪练单", "微课", "上课", "约课", "排行", "我的"};
        assertEquals(tabs.length, main.fragments.size());
        for (int i = 0; i < tabs.length; i++) {
            assertTrue(tabs[i], Rows.shows(main.tabLayout.getChildAt(i), tabs[i]));
            main.tabLayout.getChildAt(i).performClick();
            // Each click must both move the pager and add that tab's fragment.
            assertEquals(i, main.viewPager.getCurrentItem());
            assertTrue(main.fragments.get(i).isAdded());
        }
        main.tabLayout.getChildAt(2).performClick();
        final IndexCourseMicrosFragment tab = (IndexCourseMicrosFragment) main.fragments.get(2);
        // The first page holds ten items.
        waitUntil("vclasslist page 1", () -> tab.adapter.getData().size() == 10);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        Rows.scrollToEnd(list);
        // The second page only brings the total to twelve, so it is shorter than a full page.
        waitUntil("page 2", () -> tab.adapter.getData().size() == 12);
        Rows.scrollToEnd(list);
        // The third request comes back empty. pageIndex still advances to 3, and the presenter
        // check makes sure the tab was not torn down while waiting.
        waitUntil("the empty page 3", () -> !tab.mPresenter.isDestroyed() && tab.pageIndex == 3);
        // The empty page must not clear what the first two pages loaded.
        assertEquals(12, tab.adapter.getData().size());

        tab.getView().findViewById(R.id.btn_type_mingshi).performClick();
        waitUntil("famous teachers' videos", () -> tab.adapter.getData().size() == 4);
        assertEquals("苏婉清", tab.adapter.getData().get(0).getTrue_name());
        Rows.click(list, 1);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineCoursePlayerActivity.class.getName(), player.getComponent().getClassName());
        // Row 1 of the famous-teachers list is course "302", passed to the player as a parcelable
        // extra.
        assertEquals("302", ((CourseDataItem) player.getParcelableExtra("course_data")).getId());
    }
}

/*
 * Drives the teacher search screen opened from the book tab: searching by hot word and by typed
 * keyword, opening the video feed from a result, the empty-result message, and the search history,
 * which keeps ten entries and can be cleared. openSearch waits for the five hot words, and search
 * types a keyword, taps search and waits. History is read both from the screen's cache_histroy
 * container and from SqlLiteCacheManager, so the view and the stored list are checked together.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.ui.fragment.IndexCourseMakesFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMakesFragmentTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.cache.sqlite.SqlLiteCacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Teacher search from the book tab: hot words, keyword search, history (10 kept) and its clearing. */
public class TeacherSearchActivityTest extends AppTestCase {

    static TeacherSearchActivity openSearch(AppTestCase test, String phone) throws Exception {
        IndexCourseMakesFragment tab = IndexCourseMakesFragmentTest.openBookTab(test, phone);
        tab.getView().findViewById(R.id.btn_search).performClick();
        final TeacherSearchActivity search = test.follow(tab.getActivity(), TeacherSearchActivity.class).get();
        // The hot words arrive asynchronously; five children in cache_host means the list has been
        // filled.
        test.waitUntil("the hot words", () -> ((ViewGroup) search.findViewById(R.id.cache_host)).getChildCount() == 5);
        return search;
    }

    /** Types the words and taps search, a moment after the last search. */
    void search(final TeacherSearchActivity search, String words) throws Exception {
        // Moves the main looper's clock a second forward and runs whatever was due, so each search
        // starts a second after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) search.findViewById(R.id.et_input)).setText(words);
        search.findViewById(R.id.btn_search).performClick();
        // The wait polls the presenter's isDestroyed flag; the label names the search_teacher
        // request.
        waitUntil("search_teacher", () -> !search.mPresenter.isDestroyed());
    }

    @Test
    public void findsTeachersByHotWordAndKeywordAndOpensTheFeed() throws Exception {
        final TeacherSearchActivity search = openSearch(this, "13800000801");
        ((ViewGroup) ((ViewGroup) search.findViewById(R.id.cache_host)).getChildAt(4)).getChildAt(0).performClick();
        waitUntil("林老师", () -> search.courseAdapter.getData().size() == 1);
        assertEquals("林静怡", search.courseAdapter.getData().get(0).getTrue_name());

        search(search, "古筝");
        assertEquals("苏婉清", search.courseAdapter.getData().get(0).getTrue_name());
        // The newest search sits first in the stored history.
        assertEquals("古筝", SqlLiteCacheManager.getInstance().getSearchHistory().get(0).getSearch_key());
        // Two searches have run, the hot word and the typed keyword, and the history view shows
        // two entries.
        assertEquals(2, ((ViewGroup) search.findViewById(R.id.cache_histroy)).getChildCount());

        Rows.click((RecyclerView) search.findViewById(R.id.recyler_view), 0);
        Intent feed = shadowOf(search).getNextStartedActivity();
        assertEquals(VerticalAnchorVideoAvtivity.class.getName(), feed.getComponent().getClassName());
        // The feed receives the tapped row's index as the string extra "position", "0" here, not
        // as an int.
        assertEquals("0", feed.getStringExtra("position"));

        search(search, "长号");
        assertEquals("未搜索到[长号]", ShadowToast.getTextOfLatestToast());
        assertTrue(search.courseAdapter.getData().isEmpty());
        // Lays out the views so the adapter's empty view is rendered and its message can be found
        // in the RecyclerView.
        Rows.layout();
        assertTrue(Rows.shows(search.findViewById(R.id.recyler_view), "未搜索到[长号]"));
    }

    @Test
    public void keepsTheTenNewestSearchesUntilCleared() throws Exception {
        TeacherSearchActivity search = openSearch(this, "13800000802");
        // Runs eleven searches, "老师0" to "老师10"; only the ten newest are kept, so the newest is
        // first and "老师0" is gone.
        for (int i = 0; i < 11; i++) {
            search(search, "老师" + i);
        }
        ViewGroup history = search.findViewById(R.id.cache_histroy);
        assertEquals(10, history.getChildCount());
        assertTrue(Rows.shows(history.getChildAt(0), "老师10"));
        assertFalse(Rows.shows(history, "老师0"));

        search.findViewById(R.id.btn_remove).performClick();
        // Clearing takes a confirm in a dialog; afterwards both the view and the stored history
        // are empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        assertEquals(0, history.getChildCount());
        assertTrue(SqlLiteCacheManager.getInstance().getSearchHistory().isEmpty());
    }
}

/*
 * Follows the path from the mine tab to the sheet-music screen and on into the image preview. Two
 * pages are seeded for the student, and the second one is tapped. The preview is then checked for
 * its starting index, its one-based "n/total" counter, image loading, page switching and the back
 * button.
 */
package com.android.audiolive.index;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.activity.MediaImagePreviewActivity;
import com.android.audiolive.student.MineRows;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.ui.activity.UploadMusicCourseActivity;
import com.android.audiolive.student.ui.fragment.IndexCourseBeginFragmentTest;
import com.android.audiolive.view.ImagePreviewPager;

import org.junit.Test;

import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The image preview pager, opened on a tapped page of the user's sheet music. */
public class MediaImagePreviewActivityTest extends AppTestCase {

    @Test
    public void opensOnTheTappedPageLoadsItAndCountsThePages() throws Exception {
        MainActivity main = MineRows.open(this, "13800000431", 9);
        Model.Account student = server.store().accountByPhone("13800000431", "0");
        // Seeds two sheet-music pages for the student; the second one is given "banner.png" as its
        // paper.
        IndexCourseBeginFragmentTest.paper(server.store(), student);
        IndexCourseBeginFragmentTest.paper(server.store(), student).paper = "banner.png";
        final UploadMusicCourseActivity scores = follow(main, UploadMusicCourseActivity.class).get();
        waitUntil("my two pages", () -> scores.adapter.getData().size() == 2);
        // Tapping row 1 opens the preview at index 1. The counter is one-based, so it reads "2/2".
        Rows.click((RecyclerView) scores.findViewById(R.id.recycler_view), 1);

        final MediaImagePreviewActivity preview = follow(scores, MediaImagePreviewActivity.class).get();
        final TextView counter = (TextView) preview.findViewById(R.id.tv_index_num);
        assertEquals("2/2", counter.getText().toString());
        assertEquals(1, preview.viewPager.getCurrentItem());
        // mainPinchImageView is set only once the current page is built, so the test waits for it
        // before using it.
        waitUntil("the shown page", () -> preview.viewPager.mainPinchImageView != null);
        View shown = preview.viewPager.mainPinchImageView;
        // Climbs the parent chain from the pinch image view to the ImagePreviewPager that holds
        // it. The loop ends only when such an ancestor is met.
        while (!(shown instanceof ImagePreviewPager)) {
            shown = (View) shown.getParent();
        }
        final ImagePreviewPager page = (ImagePreviewPager) shown;
        // The page's loading icon turning INVISIBLE marks the end of the image load; after that,
        // the image view must hold a drawable.
        waitUntil("the page's image", () -> page.loadingIcon.getVisibility() == View.INVISIBLE);
        assertTrue(page.getImageView().getDrawable() != null);

        // Changing the pager's item directly updates the counter to "1/2".
        preview.viewPager.setCurrentItem(0);
        assertEquals("1/2", counter.getText().toString());
        preview.findViewById(R.id.btn_back).performClick();
        assertTrue(preview.isFinishing());
    }
}

/*
 * Drives the vertical teacher video feed opened from the book tab: following a teacher, opening
 * their details, booking, and buying a live lesson from a teacher who is online. openFeed waits
 * until the feed page at the tapped row has its teacher data, and goOnline marks a teacher online
 * in the store beforehand, which makes the give button appear. The purchase test tries first
 * without coins, which leads to recharge, then with 100 coins, after which the new lesson and the
 * sheet-music screen it leads to are checked.
 */
package com.android.audiolive.student.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.recharge.ui.activity.RechargeLiteActivity;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.ui.fragment.IndexCourseMakesFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMakesFragmentTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.Model;
import apiserver.Store;
import app.student.course.AnchorCoursePager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher video feed: follow, book, buy a live lesson from an online teacher. */
public class VerticalAnchorVideoAvtivityTest extends AppTestCase {

    /** The teacher's app is open and online, as its heartbeat reports. */
    public static void goOnline(Store store, String teacher) {
        // Builds a fresh account keyed by the teacher id; put replaces any account already stored
        // under that key.
        Model.Account account = new Model.Account();
        account.userid = teacher;
        account.req_source = "1";
        account.online = "1";
        store.accounts.put(account.userid, account);
    }

    /** Opens the feed from the book tab at the teacher in row `row` and waits for the page's teacher data. */
    public static AnchorCoursePager openFeed(AppTestCase test, String phone, int row) throws Exception {
        // Tapping row `row` on the book tab opens the feed positioned at that teacher.
        IndexCourseMakesFragment tab = IndexCourseMakesFragmentTest.openBookTab(test, phone);
        Rows.click((RecyclerView) tab.getView().findViewById(R.id.recycler_view), row);
        ActivityController<VerticalAnchorVideoAvtivity> feed = test.follow(tab.getActivity(), VerticalAnchorVideoAvtivity.class);
        Rows.layout();
        // Lays out the feed and advances the main looper 300 ms so its page fragments exist before
        // one is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // The feed's page index matches the tapped book-tab row.
        final AnchorCoursePager page = (AnchorCoursePager) feed.get().pageFragments.get(row);
        // anchorData is filled when the teachercourse answer arrives; until then the page has no
        // teacher.
        test.waitUntil("teachercourse", () -> page.anchorData != null);
        return page;
    }

    @Test
    public void followsTheTeacherAndBooksWithoutVouchers() throws Exception {
        AnchorCoursePager page = openFeed(this, "13800000201", 1);
        // Row 1 of the book tab is teacher 10002.
        assertEquals("10002", page.anchorData.getUserid());
        final TextView follow = page.courseController.findViewById(R.id.btn_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitUntil("attentteacher", () -> "已关注".equals(follow.getText().toString()));
        // The follow is stored on the server account as well as shown on the button.
        assertEquals(List.of("10002"), server.store().accountByPhone("13800000201", "0").follows);

        page.courseController.findViewById(R.id.user_icon).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnchorDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The avatar opens the details screen with the teacher id as the extra "id".
        assertEquals("10002", details.getStringExtra("id"));

        page.courseController.findViewById(R.id.btn_make).performClick();
        Intent make = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MakeCourseActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("10002", make.getStringExtra("teacher"));
        // Booking passes the teacher id and instrument_id "1" to MakeCourseActivity.
        assertEquals("1", make.getStringExtra("instrument_id"));
    }

    @Test
    public void buysALiveLessonFromAnOnlineTeacherOnceTheCoinsSuffice() throws Exception {
        // Must run before the feed opens, since the page reads the teacher's online state when it
        // loads.
        goOnline(server.store(), "10002");
        AnchorCoursePager page = openFeed(this, "13800000202", 1);
        View give = page.courseController.findViewById(R.id.btn_give);
        // The give button is visible only because the teacher was marked online.
        assertEquals(View.VISIBLE, give.getVisibility());

        give.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        // With no coins the dialog's submit shows a balance-too-low toast and starts
        // RechargeLiteActivity.
        waitUntil("the shortage", () -> "魔豆余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(RechargeLiteActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        Model.Account student = server.store().accountByPhone("13800000202", "0");
        student.coins = 100;
        give.performClick();
        // Reopens the length dialog and confirms it, this time with 100 coins on the account.
        Dialog lengths = ShadowDialog.getLatestDialog();
        lengths.findViewById(R.id.tv_submit).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // finds the sheet-music screen.
        waitUntil("buyonlinecourse and the sheet-music screen", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("UploadMusicCourseActivity");
        });
        // 100 coins less the lesson's price leaves 25, so the lesson chosen cost 75.
        assertEquals(25, student.coins);
        // The newest lesson in the store is the one just bought, and it belongs to this student.
        Model.Lesson live = server.store().lessons.get(server.store().lessons.size() - 1);
        assertEquals(student.userid, live.student);
        Intent music = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(music.getComponent().getClassName().endsWith("UploadMusicCourseActivity"));
        // The sheet-music screen receives the new lesson's id as the extra "cid".
        assertEquals(live.id, music.getStringExtra("cid"));
    }
}

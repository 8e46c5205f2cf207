/*
 * Drives the video player reached from a teacher's details list against the in-process server,
 * covering a paid purchase, collecting and uncollecting, a purchase resumed after recharge, and a
 * video removed after the list loaded. openVideo walks from the details screen to the player, and
 * payOffered is polled through waitUntil until the purchase prompt appears. The tests then read
 * the store's account objects directly, so coins, bought videos and collections are checked on the
 * same objects the server changes.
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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apiserver.Model;
import app.manager.AppSessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A video from a teacher's details: buy it when not bought, then play and collect it. */
public class OnlineCoursePlayerActivityTest extends AppTestCase {

    /** Opens the teacher's details and taps the video in row `row`. */
    static ActivityController<OnlineCoursePlayerActivity> openVideo(AppTestCase test, String phone, String teacher, int row) throws Exception {
        // Reaches the details screen through AnchorDetailsActivityTest's helper with this phone
        // and teacher id, so the list is loaded before the row tap.
        AnchorDetailsActivity details = AnchorDetailsActivityTest.openDetails(test, phone, teacher);
        Rows.click((RecyclerView) details.findViewById(R.id.recycler_view), row);
        // follow picks up the activity the details screen started and returns its controller;
        // callers still call get() on it.
        return test.follow(details, OnlineCoursePlayerActivity.class);
    }

    static boolean payOffered(String price) {
        // Returns false while no dialog exists or it is hidden, so it can be polled; the prompt
        // must contain the price exactly as passed, e.g. "30" for the first video.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && Rows.shows(d.getWindow().getDecorView(), "观看该视频需支付" + price + "魔豆，是否购买？");
    }

    @Test
    public void buysThePaidVideoThenPlaysAndCollectsIt() throws Exception {
        // The video costs 30, so a balance of 100 is enough and leaves 100 - 30 = 70, the value
        // checked after the purchase.
        loginStudent("13800000901").coins = 100;
        final OnlineCoursePlayerActivity player = openVideo(this, "13800000901", "10002", 1).get();
        waitUntil("the offer to buy", () -> payOffered("30"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        waitUntil("buyvclass and the video", () -> Rows.shows(player.findViewById(R.id.tv_video_tips), "《梁祝》片段演奏"));
        Model.Account student = server.store().accountByPhone("13800000901", "0");
        assertEquals(70, student.coins);
        // vclasses holds the ids of bought videos; 202 is the video in row 1 of teacher 10002.
        assertEquals(List.of("202"), student.vclasses);

        player.findViewById(R.id.btn_collect).performClick();
        // The collect button's tag tracks the state: "1" once collectvclass succeeds and "0" after
        // cancelcollect, so the same button toggles between the two calls.
        waitUntil("collectvclass", () -> "1".equals(player.findViewById(R.id.btn_collect).getTag()));
        assertEquals(List.of("202"), student.collects);
        player.findViewById(R.id.btn_collect).performClick();
        waitUntil("cancelcollect", () -> "0".equals(player.findViewById(R.id.btn_collect).getTag()));
        assertTrue(student.collects.isEmpty());
    }

    @Test
    public void sendsAShortBalanceToRechargeBuysOnItsResultAndClosesOnAVideoGoneMeanwhile() throws Exception {
        // This student's balance is not raised here, so the 50-coin video in row 0 of teacher
        // 10003 cannot be paid and confirming leads to recharge.
        final OnlineCoursePlayerActivity player = openVideo(this, "13800000902", "10003", 0).get();
        waitUntil("the offer to buy", () -> payOffered("50"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        // With too few coins the confirm button starts RechargeLiteActivity from the application
        // instead of buying, so nothing is bought yet.
        assertEquals(RechargeLiteActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        final Model.Account student = server.store().accountByPhone("13800000902", "0");
        assertTrue(student.vclasses.isEmpty());
        // The recharge is paid (coins on the server and in the session, as RechargeLiteActivity
        // leaves them) and its result carries the purchase on.
        student.coins = 100;
        AppSessionManager.getInstance().setLoginTime(100);
        // Hands the player the recharge result directly; the player then carries on with the
        // purchase, and the wait ends once video 301 is among the bought ones.
        player.onActivityResult(OnlineCoursePlayerActivity.REQUEST_RECHARGE, 100, new Intent());
        waitUntil("buyvclass after the recharge", () -> student.vclasses.contains("301"));

        player.finish();
        // The details list loads before the video at index 1 is removed from the store, so row 1
        // still offers a video the server no longer has.
        AnchorDetailsActivity details = AnchorDetailsActivityTest.openDetails(this, "13800000902", "10003");
        server.store().teacher("10003").videos.remove(1);
        Rows.click((RecyclerView) details.findViewById(R.id.recycler_view), 1);
        final OnlineCoursePlayerActivity gone = follow(details, OnlineCoursePlayerActivity.class).get();
        // The wait label names browsevclass answering 9021 for the removed video; the player shows
        // a dialog with the not-found message, and its btn_start button closes the player.
        waitUntil("browsevclass 9021", () -> ShadowDialog.getLatestDialog() != null
                && Rows.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该视频不存在或已下架"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start).performClick();
        waitUntil("the player to close", gone::isFinishing);
    }
}

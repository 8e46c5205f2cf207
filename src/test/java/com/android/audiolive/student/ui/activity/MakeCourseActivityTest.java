/*
 * Books a teacher's lesson slots on the weekly grid reached from that teacher's details screen,
 * against the test server's store. publish seeds a free slot for tomorrow, openGrid navigates to
 * the grid and waits for the slot list, and slot/tap find a slot's adapter position by lesson id
 * and click that row. One test pays with coins after a recharge result comes back. The other pays
 * with vouchers: two tapped slots against one voucher raise a shortage dialog, then 9101 is tapped
 * again and the resubmitted booking takes slot 9102.
 */
package com.android.audiolive.student.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.recharge.ui.activity.RechargeActivity;
import com.android.audiolive.room.ui.activity.PostActionSuccessActivity;
import com.android.audiolive.student.Rows;
import com.android.audiolive.teacher.bean.PublishInto;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a teacher's lesson slots on the weekly grid, with coins or with vouchers. */
public class MakeCourseActivityTest extends AppTestCase {

    /** A free practice slot of the teacher tomorrow at the hour, as the teacher app publishes one; 8 and 9 share no start with a seeded slot. */
    Model.Lesson publish(String id, String teacher, int hour) {
        Model.Lesson l = new Model.Lesson();
        l.id = id;
        l.teacher = teacher;
        l.type = "2";
        // Epoch seconds for tomorrow on the hour in the device zone; with hour 8 this is tomorrow
        // at 08:00 local time.
        l.starttime = LocalDate.now().plusDays(1).atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        server.store().lessons.add(l);
        return l;
    }

    /** Opens the booking grid from the teacher's details and waits for the slots. */
    MakeCourseActivity openGrid(String phone, String teacher) throws Exception {
        AnchorDetailsActivity details = AnchorDetailsActivityTest.openDetails(this, phone, teacher);
        details.findViewById(R.id.btn_make).performClick();
        // Tapping the book button may show a card dialog first. When one is showing, its publish
        // button continues to the grid; otherwise the details screen has already started the grid.
        Dialog cards = ShadowDialog.getLatestDialog();
        if (cards != null && cards.isShowing()) {
            cards.findViewById(R.id.btn_publish).performClick();
        }
        final MakeCourseActivity grid = follow(details, MakeCourseActivity.class).get();
        // Always waits for lesson 9101, so every caller must publish a slot with that id before
        // opening the grid, or this wait never succeeds.
        waitUntil("getcourse", () -> slot(grid, "9101") >= 0);
        return grid;
    }

    static int slot(MakeCourseActivity grid, String lessonId) {
        RecyclerView list = grid.findViewById(R.id.recycler_view);
        // The grid's adapter is a BaseQuickAdapter of PublishInto cells. Cells without course info
        // are skipped by the loop below.
        java.util.List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            PublishInto p = (PublishInto) data.get(i);
            if (p.getCourseInfo() != null && lessonId.equals(p.getCourseInfo().getId())) {
                return i;
            }
        }
        // -1 means the lesson is not on the grid yet; openGrid polls until this is 0 or more.
        return -1;
    }

    static void tap(MakeCourseActivity grid, String lessonId) {
        // The position comes from slot, so the lesson must already be listed when this is called.
        Rows.click((RecyclerView) grid.findViewById(R.id.recycler_view), slot(grid, lessonId));
    }

    @Test
    public void booksASlotWithCoinsAfterTheRechargeTheShortageOpened() throws Exception {
        final Model.Lesson lesson = publish("9101", "10001", 8);
        final MakeCourseActivity grid = openGrid("13800000501", "10001");
        assertTrue(grid.findViewById(R.id.btn_zhulian).isShown());
        tap(grid, "9101");
        grid.findViewById(R.id.btn_submit).performClick();
        waitUntil("the shortage", () -> "魔豆余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        // The shortage starts the recharge screen for a result, and that result is what lets the
        // booking go ahead.
        Intent recharge = shadowOf(grid).getNextStartedActivityForResult().intent;
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());

        final Model.Account student = server.store().accountByPhone("13800000501", "0");
        // The balance is raised in the store before the result is delivered, so the retried
        // booking finds enough coins.
        student.coins = 200;
        // Delivering result code 100 to the grid makes it book again; the test then waits for the
        // grid to finish.
        shadowOf(grid).receiveResult(recharge, 100, null);
        waitUntil("bookcourse", () -> grid.isFinishing());
        assertEquals("1", lesson.state);
        assertEquals(student.userid, lesson.student);
        // 200 coins before and 80 after, so the one slot cost 120 coins.
        assertEquals(80, student.coins);
        Intent done = shadowOf(grid).getNextStartedActivity();
        assertEquals(PostActionSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("恭喜您预约成功!", done.getStringExtra("content"));
    }

    @Test
    public void booksWithVouchersOnlyAsManySlotsAsThereAreVouchers() throws Exception {
        publish("9101", "10001", 8);
        final Model.Lesson second = publish("9102", "10001", 9);
        Model.Coupon coupon = new Model.Coupon();
        coupon.type = "2";
        coupon.num = 1;
        loginStudent("13800000502").coupons.add(coupon);
        final MakeCourseActivity grid = openGrid("13800000502", "10001");
        tap(grid, "9101");
        tap(grid, "9102");
        grid.findViewById(R.id.btn_submit).performClick();
        // Two slots against a voucher count of 1 give this dialog instead of a request; its submit
        // button closes it.
        Dialog shortage = ShadowDialog.getLatestDialog();
        assertEquals("陪练课程券数量不足", ((TextView) shortage.findViewById(R.id.tv_title)).getText().toString());
        shortage.findViewById(R.id.tv_submit).performClick();

        tap(grid, "9101");
        grid.findViewById(R.id.btn_submit).performClick();
        waitUntil("couponbookcourse", () -> grid.isFinishing());
        assertEquals("1", second.state);
        // The single voucher is used up (1 to 0), and the coin balance is untouched.
        assertEquals(0, coupon.num);
        assertEquals(0, server.store().accountByPhone("13800000502", "0").coins);
    }
}

/*
 * Checks the vouchers screen reached from the mine tab's header and its history screen, against
 * coupons and coupon records seeded in the test server's store. openVouchers() selects the main
 * screen's tab at index 3, taps that fragment's item_tab1 and follows the started activity; the
 * tests then read the rows of the first fragment's list through Rows. One test hands the started
 * link back to a live MainActivity through newIntent and checks that the main screen switches to
 * its first page with the voucher's lesson type.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.MainActivityTest;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.ui.fragment.IndexCourseMakesFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import apiserver.Model;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The vouchers screen from the mine tab: usable vouchers and their history. */
public class CourseValuesActivityTest extends AppTestCase {

    /** Opens the vouchers screen from the mine tab's header; returns it. */
    private CourseValuesActivity openVouchers(MainActivity main) {
        // The tab is selected before its fragment's view is used to find the header item.
        main.tabLayout.getChildAt(3).performClick();
        main.fragments.get(3).getView().findViewById(R.id.item_tab1).performClick();
        return follow(main, CourseValuesActivity.class).get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void usableVouchersAreListedAndATeachersVoucherOpensTheTeacher() throws Exception {
        MainActivity main = MainActivityTest.startMain(this, "13800000641");
        Store store = server.store();
        Model.Account student = store.accountByPhone("13800000641", "0");
        // Coupon type "1" with teacher "10001" and count 2; the count shows as "x2张" and the
        // teacher id makes its row open the teacher.
        store.grantCoupons(student, "1", 2, "10001", "林静怡老师主课课程券");
        store.grantCoupons(student, "2", 3, "", "陪练课程券");
        Model.Coupon used = store.grantCoupons(student, "2", 1, "", "已用完");
        // With num at 0 this coupon is no longer usable, so only two rows are expected.
        used.num = 0;
        CourseValuesActivity vouchers = openVouchers(main);
        // The fragment at index 0 holds the usable vouchers.
        final RecyclerView list = vouchers.fragments.get(0).getView().findViewById(R.id.recycler_view);
        waitUntil("the vouchers", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);

        View first = Rows.row(list, 0);
        assertEquals("主课课程", text(first, R.id.item_title));
        assertEquals("x2张", text(first, R.id.item_subtitle));
        assertEquals("林静怡老师主课课程券", text(first, R.id.item_desc));
        assertEquals("陪练课程", text(Rows.row(list, 1), R.id.item_title));
        // The first voucher names teacher 10001, so its status button is expected to open that
        // teacher's details.
        Rows.row(list, 0).findViewById(R.id.item_status).performClick();
        follow(vouchers, AnchorDetailsActivity.class);
    }

    @Test
    public void aVoucherForAnyTeacherOpensTheBookTabOnItsLessonType() throws Exception {
        // The controller is kept so the link can be delivered with newIntent later.
        ActivityController<MainActivity> main = MainActivityTest.startMainController(this, "13800000642");
        server.store().grantCoupons(server.store().accountByPhone("13800000642", "0"), "1", 1, "", "主课课程券");
        CourseValuesActivity vouchers = openVouchers(main.get());
        final RecyclerView list = vouchers.fragments.get(0).getView().findViewById(R.id.recycler_view);
        waitUntil("the voucher", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        Rows.row(list, 0).findViewById(R.id.item_status).performClick();
        Intent link = shadowOf(vouchers).getNextStartedActivity();
        // Delivers the voucher's link to the running main screen, which must then show page 0 with
        // course type "1", the type of the granted coupon.
        main.newIntent(link);
        assertEquals(0, main.get().viewPager.getCurrentItem());
        assertEquals("1", ((IndexCourseMakesFragment) main.get().fragments.get(0)).courseType);
    }

    @Test
    public void historyListsTheNewestLinesFirstAndPagesOnAtTheEnd() throws Exception {
        MainActivity main = MainActivityTest.startMain(this, "13800000643");
        Store store = server.store();
        Model.Account student = store.accountByPhone("13800000643", "0");
        Model.Coupon expired = store.grantCoupons(student, "2", 1, "", "陪练课程券");
        // Sets the expiry one day (86400 s) in the past, in seconds, so this coupon shows as
        // expired in the history.
        expired.expire = System.currentTimeMillis() / 1000 - 86400;
        for (int i = 0; i < 29; i++) {
            store.couponRecord(student, "2", "1", 1, "预约林静怡老师的课程");
        }
        // The record added last is the newest and must be the first row.
        Model.CouponRecord last = store.couponRecords.get(store.couponRecords.size() - 1);
        last.desp = "最近一次预约";
        CourseValuesActivity vouchers = openVouchers(main);
        ((ViewGroup) vouchers.findViewById(R.id.title_view)).getChildAt(2).performClick();
        // The history is opened from the third child of the vouchers screen's title bar.
        CourseValueslinesActivity history = follow(vouchers, CourseValueslinesActivity.class).get();
        final RecyclerView list = history.findViewById(R.id.recycler_view);
        // HISTORY_PAGE is the server's page size, so a full first page is waited for before
        // scrolling.
        waitUntil("the first page", () -> history.adapter.getData().size() == HISTORY_PAGE);

        View first = Rows.row(list, 0);
        assertEquals("最近一次预约", text(first, R.id.item_title));
        assertEquals("使用", text(first, R.id.item_status));
        assertEquals("1张", text(first, R.id.item_num));
        // updtime is in seconds, so it is multiplied by 1000 before formatting it the way the row
        // does.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(new Date(last.updtime * 1000)), text(first, R.id.item_time));
        Rows.scrollToEnd(list);
        waitUntil("the second page", () -> history.adapter.getData().size() == HISTORY_PAGE + 1);
        // The expired coupon's line is the one extra line, last at index HISTORY_PAGE, after every
        // record.
        assertEquals("过期", text(Rows.row(list, HISTORY_PAGE), R.id.item_status));
    }

    /**
     * Taken from the server code so the test's page size cannot drift from the one served.
     */
    private static final int HISTORY_PAGE = apiserver.ClassApi.HISTORY_PAGE;
}

/*
 * Covers paying a pending voucher order through RechargeValuesActivity. pendingOrder creates a
 * coupon order for the student, the sheet loads that order's price and title by its number, and
 * the payment counts only once the server reports the order paid. The full test goes from the Mine
 * tab through the pending list, returns the sheet's result to the list, and checks that the list
 * empties and the voucher is granted. The other two tests check Alipay's unpaid answer and an SDK
 * success the server never confirms.
 */
package com.android.audiolive.recharge.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.audiolive.R;
import com.android.audiolive.index.MainActivityTest;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.student.ui.activity.CourseValuesActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apiserver.Model;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a pending voucher order. */
public class RechargeValuesActivityTest extends WalletTestCase {

    /** A pending voucher package (2 main lessons with 林静怡) the server holds for the student. */
    private Model.Order pendingOrder(String phone) {
        Store store = server.store();
        // The order and its teacher, count and description are all filled in under the store's
        // lock, so no reader sees the order half built.
        synchronized (store) {
            Model.Order o = store.newOrder("coupon", store.accountByPhone(phone, "0").userid, "240.00", 0, "课程券");
            o.z_teacher = "林静怡";
            o.z_teacher_id = "10001";
            o.z_num = "2";
            o.desp = "林静怡老师主课课程券2张";
            return o;
        }
    }

    /** The pay sheet as the pending-voucher list starts it. */
    private RechargeValuesActivity openSheet(Model.Order order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeValuesActivity.class);
        // Only the order number is passed; the price and title are loaded from the server, which
        // is why the tests wait for the price text.
        intent.putExtra("order_sn", order.order_sn);
        return Robolectric.buildActivity(RechargeValuesActivity.class, intent).setup().get();
    }

    @Test
    public void pendingOrderPaidFromTheVoucherScreenLeavesTheListOnceTheServerConfirmsIt() throws Exception {
        MainActivity main = MainActivityTest.startMain(this, "13800000831");
        Model.Order order = pendingOrder("13800000831");
        // Tab 3 is the Mine tab, as in openWallet, and item_tab1 on it opens the voucher screen.
        main.tabLayout.getChildAt(3).performClick();
        main.fragments.get(3).getView().findViewById(R.id.item_tab1).performClick();
        CourseValuesActivity vouchers = follow(main, CourseValuesActivity.class).get();
        ((ViewPager) vouchers.findViewById(R.id.view_pager)).setCurrentItem(1);
        final RecyclerView pending = (RecyclerView) vouchers.fragments.get(1).getView().findViewById(R.id.recycler_view);
        waitUntil("the pending order", () -> pending.getChildCount() > 0 && pending.getChildAt(0).findViewById(R.id.item_status) != null);
        pending.getChildAt(0).findViewById(R.id.item_status).performClick();
        // The sheet is started for a result, so its intent is taken from the voucher screen's
        // shadow, and the sheet's result is later fed back with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(vouchers).getNextStartedActivityForResult();
        final RechargeValuesActivity sheet = Robolectric.buildActivity(RechargeValuesActivity.class, started.intent).setup().get();
        final TextView money = (TextView) sheet.findViewById(R.id.recharge_money);
        waitUntil("the order's price", () -> "￥240.00".equals(money.getText().toString()));
        assertTrue(((TextView) sheet.findViewById(R.id.recharge_title)).getText().toString().contains("林静怡"));

        sheet.findViewById(R.id.btn_recharge).performClick();
        // The order is marked paid on the server before the SDK result is set, so the sheet's
        // check finds it paid.
        server.store().markPaid(awaitPayStarted("coupon").order_sn);
        PayTask.setTestResult("9000");
        waitUntil("the confirmed payment", sheet::isFinishing);
        assertEquals(100, shadowOf(sheet).getResultCode());
        shadowOf(vouchers).receiveResult(started.intent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        // Handing the result back makes the pending list reload, and because the order is now paid
        // the list comes back empty.
        waitUntil("the emptied list", () -> ((BaseQuickAdapter<?, ?>) pending.getAdapter()).getData().isEmpty());
        assertTrue(order.paid);
        // Paying grants the account a voucher carrying the order's count of 2 and teacher id
        // 10001.
        Model.Coupon voucher = server.store().accountByPhone("13800000831", "0").coupons.get(0);
        assertEquals(2, voucher.num);
        assertEquals("10001", voucher.teacher);
    }

    @Test
    public void unpaidOrderIsToldInAlipaysWordsAndStaysPending() throws Exception {
        loginStudent("13800000832");
        Model.Order order = pendingOrder("13800000832");
        final RechargeValuesActivity sheet = openSheet(order);
        sheet.findViewById(R.id.btn_recharge).performClick();
        waitUntil("the sheet to close", sheet::isFinishing);
        // With no PayTask result set, Alipay's answer is the cancel toast. The sheet closes with
        // result 0 and the order stays unpaid.
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(sheet).getResultCode());
        assertFalse(order.paid);
    }

    @Test
    public void sdkSuccessIsNotTakenForPaidUntilTheServerSaysSo() throws Exception {
        loginStudent("13800000833");
        Model.Order order = pendingOrder("13800000833");
        final RechargeValuesActivity sheet = openSheet(order);
        final TextView money = (TextView) sheet.findViewById(R.id.recharge_money);
        waitUntil("the order's price", () -> "￥240.00".equals(money.getText().toString()));
        PayTask.setTestResult("9000");
        sheet.findViewById(R.id.btn_recharge).performClick();
        // The server is asked again after delays. waitWithRetries moves the clock on so that all
        // three checks run, and after the last unpaid answer the sheet stays open.
        waitWithRetries("the server's last answer", () -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, order.queries);
        assertFalse(sheet.isFinishing());
    }
}

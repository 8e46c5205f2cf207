/*
 * Tests the organisation-course fee sheet, which pays an order the server already holds instead of
 * creating one. openSheet creates the fee order under the store's lock and starts the sheet with
 * the fee and the order number as extras. One test shows that a paid fee is confirmed only on a
 * later server check. The other shows that a WeChat attempt without a client closes the sheet with
 * no result and no check.
 */
package com.android.audiolive.recharge.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.audiolive.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.Model;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Paying the fee of an organisation course. */
public class RechargeOrgActivityTest extends WalletTestCase {

    /** The fee sheet as the organisation-course publish screen starts it, for a fee order of the user. */
    private RechargeOrgActivity openSheet(String phone, Model.Order[] order) throws Exception {
        loginStudent(phone);
        Store store = server.store();
        // The store is changed only under its own lock, the same lock awaitPayStarted holds while
        // it reads the orders.
        synchronized (store) {
            order[0] = store.newOrder("agency", store.accountByPhone(phone, "0").userid, "30.00", 0, "机构课程");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeOrgActivity.class);
        intent.putExtra("course_fee", "30.00");
        intent.putExtra("order_sn", order[0].order_sn);
        return Robolectric.buildActivity(RechargeOrgActivity.class, intent).setup().get();
    }

    @Test
    public void feePaidIsConfirmedByTheServerOnALaterTryAndReturnsTheResult() throws Exception {
        // The one-element array lets openSheet hand back the order it created as well as the
        // activity.
        Model.Order[] order = new Model.Order[1];
        final RechargeOrgActivity sheet = openSheet("13800000841", order);
        // The fee passed as an extra is shown with a currency sign in front of it.
        assertEquals("￥30.00", ((TextView) sheet.findViewById(R.id.recharge_money)).getText().toString());
        PayTask.setTestResult("9000");
        sheet.findViewById(R.id.btn_recharge).performClick();
        // The first check finds the order unpaid. Marking it paid afterwards and moving the clock
        // on lets a delayed second check succeed, hence exactly 2 queries.
        waitUntil("the first check", () -> order[0].queries == 1);
        server.store().markPaid(order[0].order_sn);
        waitWithRetries("the confirmed payment", sheet::isFinishing);
        assertEquals(100, shadowOf(sheet).getResultCode());
        assertEquals(2, order[0].queries);
    }

    @Test
    public void unpaidFeeIsToldInTheSdksWords() throws Exception {
        Model.Order[] order = new Model.Order[1];
        final RechargeOrgActivity sheet = openSheet("13800000842", order);
        sheet.findViewById(R.id.btn_weixin).performClick();
        sheet.findViewById(R.id.btn_recharge).performClick();
        waitUntil("the sheet to close", sheet::isFinishing);
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Result 0 and zero queries show that the failed WeChat start never reached the server's
        // order check.
        assertEquals(0, shadowOf(sheet).getResultCode());
        assertEquals("2", order[0].pay_way);
        assertFalse(order[0].paid);
        assertEquals(0, order[0].queries);
    }
}

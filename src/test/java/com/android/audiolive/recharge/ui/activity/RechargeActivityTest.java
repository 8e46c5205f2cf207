/*
 * Drives the recharge screen, opened from the wallet, against the test server. The goods load, a
 * tapped item becomes an order, the PayTask result is set, and coins are credited only once the
 * server's order store says the order is paid. The three tests cover a paid order, Alipay's unpaid
 * answer together with WeChat's missing client, and an SDK success the server has not confirmed.
 * Each test checks the shown balance and the session's getLoginTime value together.
 */
package com.android.audiolive.recharge.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.audiolive.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.Model;
import app.manager.AppSessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Goods, order, payment through the SDK stand-ins, the server's order check, the balance. */
public class RechargeActivityTest extends WalletTestCase {

    /** Opens the wallet with the balance, then its recharge screen with the goods loaded. */
    private RechargeActivity openRecharge(ActivityController<NotecaseActivity> wallet) throws Exception {
        // Clicking recharge on the wallet starts RechargeActivity, and follow builds the started
        // activity. The goods list is then polled until all four items from the server are bound.
        wallet.get().findViewById(R.id.btn_recharge).performClick();
        final RechargeActivity recharge = follow(wallet.get(), RechargeActivity.class).get();
        waitUntil("the goods", () -> recharge.goodsAdapter.getData().size() == 4);
        return recharge;
    }

    @Test
    public void paidRechargeFromTheWalletRaisesTheBalanceShownEverywhere() throws Exception {
        ActivityController<NotecaseActivity> wallet = openWallet("13800000811", 100);
        RechargeActivity recharge = openRecharge(wallet);
        RecyclerView list = (RecyclerView) recharge.findViewById(R.id.recycler_view);
        // Selects the second goods item; the next assertion shows that its order is priced 300.00.
        list.getChildAt(1).performClick();
        recharge.findViewById(R.id.btn_recharge).performClick();
        // The order is taken from the server store as soon as a payment has been started on it,
        // before the app is let run any further.
        Model.Order order = awaitPayStarted("goods");
        assertEquals("300.00", order.amount);
        // The order is marked paid on the server before the SDK result is set, so the screen's
        // order check finds it paid. The third test shows that without this step the success is
        // refused.
        server.store().markPaid(order.order_sn);
        PayTask.setTestResult("9000");
        final TextView coins = (TextView) recharge.findViewById(R.id.tv_coins);
        // The account started with 100 coins and shows 420 after this purchase, so this item adds
        // 320.
        waitUntil("the new balance", () -> "420".equals(coins.getText().toString()));
        assertEquals(420, AppSessionManager.getInstance().getLoginTime());
        recharge.finish();
        // Pausing and resuming the wallet, as on returning to it, is enough for it to show 420.
        wallet.pause().resume();
        assertEquals("420", ((TextView) wallet.get().findViewById(R.id.tv_diamond)).getText().toString());
    }

    @Test
    public void unpaidAlipayAndAbsentWechatAreToldInTheirWords() throws Exception {
        RechargeActivity recharge = openRecharge(openWallet("13800000812", 0));
        recharge.findViewById(R.id.btn_recharge).performClick();
        waitUntil("Alipay's answer", () -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        recharge.findViewById(R.id.btn_weixin).performClick();
        recharge.findViewById(R.id.btn_recharge).performClick();
        waitUntil("WeChat's answer", () -> "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failed attempt reaches the server's order check: every order stays unpaid with
        // no queries. Each click still created its own order, hence two in all.
        for (Model.Order o : server.store().orders.values()) {
            assertFalse(o.paid);
            assertEquals(0, o.queries);
        }
        assertEquals(2, server.store().orders.size());
        assertEquals(0, AppSessionManager.getInstance().getLoginTime());
    }

    @Test
    public void sdkSuccessForAnOrderTheServerHasNotSeenPaidIsRefused() throws Exception {
        RechargeActivity recharge = openRecharge(openWallet("13800000813", 50));
        PayTask.setTestResult("9000");
        recharge.findViewById(R.id.btn_recharge).performClick();
        // The SDK reports success, but the server still holds the order as unpaid. The server's
        // answer toast is shown, the balance stays at 50 and the screen stays open.
        waitUntil("the server's answer", () -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50", ((TextView) recharge.findViewById(R.id.tv_coins)).getText().toString());
        assertEquals(50, AppSessionManager.getInstance().getLoginTime());
        assertTrue(!recharge.isFinishing());
    }
}

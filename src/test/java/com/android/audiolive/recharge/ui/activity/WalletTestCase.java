/*
 * Base class for the wallet and payment tests, built on AppTestCase's server and waiting helpers.
 * openWallet credits the coins on the server before navigating, so the wallet's first load already
 * sees them. awaitPayStarted polls the server's store, and waitWithRetries polls a UI condition
 * while moving the clock on; both give up after 15 seconds.
 */
package com.android.audiolive.recharge.ui.activity;

import android.os.Looper;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.MainActivityTest;
import com.android.audiolive.index.ui.activity.MainActivity;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.Model;
import apiserver.Store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Wallet and payment tests: the wallet reached from the Mine tab, and orders seen on the server. */
public abstract class WalletTestCase extends AppTestCase {

    /** Logs the student in, starts MainActivity and taps 我的魔豆 on the Mine tab. */
    public ActivityController<NotecaseActivity> openWallet(String phone, long coins) throws Exception {
        MainActivity main = MainActivityTest.startMain(this, phone);
        Store store = server.store();
        // Zero coins adds no entry, so an account opened with 0 has no recharge record.
        if (coins != 0) {
            synchronized (store) {
                store.addCoins(store.accountByPhone(phone, "0"), coins, "充值" + coins + "魔豆");
            }
        }
        main.tabLayout.getChildAt(3).performClick();
        main.fragments.get(3).getView().findViewById(R.id.item_tab3).performClick();
        return follow(main, NotecaseActivity.class);
    }

    /**
     * Waits, without letting the app go on (the main looper is not run), until the server holds an
     * order of this kind with a payment started, as a payment service would see it.
     */
    public Model.Order awaitPayStarted(String kind) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // Polls every 20 ms for up to 15 seconds. It holds the store lock only while scanning, so
        // the server can record the payment between rounds. An order counts once its pay_way is
        // non-empty.
        while (System.currentTimeMillis() < end) {
            synchronized (server.store()) {
                for (Model.Order o : server.store().orders.values()) {
                    if (o.kind.equals(kind) && !o.pay_way.isEmpty()) {
                        return o;
                    }
                }
            }
            Thread.sleep(20);
        }
        // fail throws, so the return after it is never reached.
        fail("no " + kind + " order paid for");
        return null;
    }

    /** Like waitUntil, with the clock moving on 2 s a round, so delayed retries run. */
    public void waitWithRetries(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
            // Each 20 ms round moves the main looper 2 s of simulated time forward, which runs any
            // handlers that were posted with delays up to that point.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }
}

/*
 * Checks the coin history screen reached from the wallet, whose pager holds three lists: all
 * records, spending and income. openHistory opens the wallet, adds fifteen coin records to the
 * account under the store's lock, and follows the details button. list selects a pager page and
 * returns that page's RecyclerView, and rows reads the adapter's data. The lists load ten rows a
 * page, newest first, and scrolling to the last row loads the next page. The second test stops the
 * server so that load fails, then restarts it with the same data for the retry.
 */
package com.android.audiolive.recharge.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.recharge.bean.DiamondInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import apiserver.ApiServer;
import apiserver.Model;
import apiserver.Store;

import static org.junit.Assert.assertEquals;

/** The coin history's three tabs (all, spending, income), page by page. */
public class DiamondDetailsActivityTest extends WalletTestCase {

    /**
     * Kept from openHistory so that the restarted server in the retry test can be given the same
     * account.
     */
    private Model.Account account;

    /** The wallet of a student with 12 recharges and 3 lessons paid in coins, then its history. */
    private DiamondDetailsActivity openHistory(String phone) throws Exception {
        ActivityController<NotecaseActivity> wallet = openWallet(phone, 0);
        Store store = server.store();
        synchronized (store) {
            account = store.accountByPhone(phone, "0");
            // For i from 1 to 15, the multiples of 5 (5, 10 and 15) spend 30 coins as lesson
            // bookings. The other twelve add 10 * i, from 10 up to 140.
            for (int i = 1; i <= 15; i++) {
                store.addCoins(account, i % 5 == 0 ? -30 : 10 * i, i % 5 == 0 ? "预约课程" + i : "充值" + i);
            }
        }
        wallet.get().findViewById(R.id.btn_diamond_details).performClick();
        return follow(wallet.get(), DiamondDetailsActivity.class).get();
    }

    private static RecyclerView list(DiamondDetailsActivity history, int tab) {
        ViewPager pager = (ViewPager) history.findViewById(R.id.view_pager);
        // Selects the page before reading its fragment's view.
        pager.setCurrentItem(tab);
        return (RecyclerView) ((com.android.audiolive.adapter.AppFragmentPagerAdapter) pager.getAdapter())
                .getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    private static List<DiamondInfo> rows(RecyclerView list) {
        return ((BaseQuickAdapter<DiamondInfo, ?>) list.getAdapter()).getData();
    }

    @Test
    public void historyTabsListAllSpendingAndIncomeNewestFirstPageByPage() throws Exception {
        DiamondDetailsActivity history = openHistory("13800000821");
        final RecyclerView all = list(history, 0);
        // The first page has ten rows with i = 15 on top. Scrolling to the last row loads the
        // other five, and the oldest record, i = 1, ends at index 14.
        waitUntil("the first page", () -> rows(all).size() == 10);
        assertEquals("预约课程15", rows(all).get(0).getTitle());
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        waitUntil("the second page", () -> rows(all).size() == 15);
        assertEquals("充值1", rows(all).get(14).getTitle());

        final RecyclerView spending = list(history, 1);
        waitUntil("the spending", () -> rows(spending).size() == 3);
        // Spending holds only the three bookings, and the top row shows -30.
        assertEquals("-30", ((TextView) spending.getChildAt(0).findViewById(R.id.item_create_count)).getText().toString());
        final RecyclerView income = list(history, 2);
        waitUntil("the income", () -> rows(income).size() == 10);
        // Income's first page holds ten of the twelve recharges, topped by the newest, i = 14,
        // which shows as +140.
        assertEquals("+140", ((TextView) income.getChildAt(0).findViewById(R.id.item_create_count)).getText().toString());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedAgainOnRetry() throws Exception {
        DiamondDetailsActivity history = openHistory("13800000822");
        final RecyclerView all = list(history, 0);
        waitUntil("the first page", () -> rows(all).size() == 10);
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = server.port();
        Store old = server.store();
        server.stop();
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        final int last = all.getAdapter().getItemCount() - 1;
        // With the server down, the next-page load fails, and the row at the last position shows
        // the retry text.
        waitUntil("the failure", () -> all.findViewHolderForAdapterPosition(last) != null
                && "加载失败，点击重试".equals(((TextView) all.findViewHolderForAdapterPosition(last).itemView).getText().toString()));
        server = ApiServer.start(port);
        // The restarted server is given the account and the old store's coin records, so the
        // retried page matches the first run.
        server.store().accounts.put(account.userid, account);
        server.store().coinRecords.addAll(old.coinRecords);
        all.findViewHolderForAdapterPosition(last).itemView.performClick();
        waitUntil("the second page", () -> rows(all).size() == 15);
        // After the ten newest rows (i = 15 down to 6), index 10 holds i = 5, the booking recorded
        // at i = 5.
        assertEquals("预约课程5", rows(all).get(10).getTitle());
    }
}

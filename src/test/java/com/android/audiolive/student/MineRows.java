/*
 * Helper that brings a test to a row of the student's mine tab. It logs in through
 * MainActivityTest.startMain, taps tab 3, waits until that tab's fragment has loaded its menu, and
 * clicks the first row of the wanted type through Rows, returning the shell.
 */
package com.android.audiolive.student;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.MainActivityTest;
import com.android.audiolive.index.bean.MineItem;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.fragment.IndexMineFragment;

import java.util.List;

/** The mine tab's menu rows, reached from the main shell after login. */
public final class MineRows {

    /**
     * Only static helpers; no instances are made.
     */
    private MineRows() {
    }

    /** Starts the main shell, switches to the mine tab and taps the menu row of this type; returns the shell. */
    public static MainActivity open(AppTestCase test, String phone, int type) throws Exception {
        MainActivity main = MainActivityTest.startMain(test, phone);
        main.tabLayout.getChildAt(3).performClick();
        final IndexMineFragment mine = (IndexMineFragment) main.fragments.get(3);
        // The menu arrives asynchronously, so the wait needs both the adapter and at least one
        // item.
        test.waitUntil("the mine menu", () -> mine.adapter != null && mine.adapter.getData().size() > 0);
        List<MineItem> items = mine.adapter.getData();
        for (int i = 0; i < items.size(); i++) {
            // Rows are matched by type, not position, so a change in menu order does not move the
            // target; the first match wins.
            if (items.get(i).getType() == type) {
                Rows.click((RecyclerView) mine.getView().findViewById(R.id.recycler_view), i);
                return main;
            }
        }
        // Failing here names the missing type instead of leaving a later step to fail.
        throw new AssertionError("no mine row of type " + type);
    }
}

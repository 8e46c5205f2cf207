/*
 * Opens the wallet for a student whose server account was credited with 1250 coins, and checks
 * that the balance text and the session's getLoginTime value both show that amount.
 */
package com.android.audiolive.recharge.ui.activity;

import android.widget.TextView;

import com.android.audiolive.R;

import org.junit.Test;

import app.manager.AppSessionManager;

import static org.junit.Assert.assertEquals;

/** The wallet shows the balance the server holds and keeps it in the session. */
public class NotecaseActivityTest extends WalletTestCase {

    @Test
    public void walletFromTheMineTabShowsTheServersBalance() throws Exception {
        NotecaseActivity wallet = openWallet("13800000801", 1250).get();
        final TextView balance = (TextView) wallet.findViewById(R.id.tv_diamond);
        // The balance comes back from the server after the screen opens, so the text is polled
        // rather than read at once.
        waitUntil("the balance", () -> "1250".equals(balance.getText().toString()));
        assertEquals(1250, AppSessionManager.getInstance().getLoginTime());
    }
}

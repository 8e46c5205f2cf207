/*
 * Checks the forced-offline path. Once MainActivity's IM login is confirmed, the IM SDK is forced
 * offline, and MainActivity starts OfflineLoginActivity. That screen ignores back and ends the app
 * session only through its change button. MainActivity, on resume, then goes to LoginActivity with
 * the IM login gone.
 */
package com.android.audiolive.index;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.activity.OfflineLoginActivity;
import com.android.audiolive.start.ui.LoginActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import app.manager.AppSessionManager;
import app.manager.IMManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signed in on another device, the user is told so and sent back to login. */
public class OfflineLoginActivityTest extends AppTestCase {

    @Test
    public void kickedOfflineByIMTheUserIsSentBackToLogin() throws Exception {
        ActivityController<MainActivity> main = MainActivityTest.startMainController(this, "13800000051");
        final String userId = AppSessionManager.getInstance().getUserId();
        // The wait makes sure the IM login user is this account before forceOffline runs, so the
        // kick hits the logged-in user.
        waitUntil("the IM login", () -> userId.equals(TIMManager.getInstance().getLoginUser()));
        TIMManager.getInstance().forceOffline();
        waitUntil("the offline screen", () -> OfflineLoginActivity.class.getName().equals(nextStarted(main.get())));
        // MainActivity is paused while the offline screen covers it; the later resume replays
        // returning to it after the session has ended.
        main.pause();
        OfflineLoginActivity offline = follow(main.get(), OfflineLoginActivity.class).get();
        // Back alone must not dismiss the offline screen.
        offline.onBackPressed();
        assertFalse(offline.isFinishing());
        offline.findViewById(R.id.btn_change).performClick();
        assertTrue(offline.isFinishing());
        assertFalse(AppSessionManager.getInstance().isLoggedIn());
        main.resume();
        follow(main.get(), LoginActivity.class);
        assertFalse(IMManager.getInstance().isLoggedIn());
    }
}

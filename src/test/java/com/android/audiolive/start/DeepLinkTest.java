/*
 * Covers two ways the app is sent elsewhere. A spread whose jump_url uses the student scheme is
 * followed from the splash into the main shell, which starts another MainActivity with the link
 * and switches to the tab it names. A token changed on the server makes the next request from the
 * mine tab end the session and open the login screen.
 */
package com.android.audiolive.start;

import android.content.Intent;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.MainActivityTest;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.audiolive.start.ui.SplashActivity;
import com.android.audiolive.student.ui.fragment.IndexCourseBeginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.manager.AppSessionManager;
import app.manager.LiveRouter;
import app.util2.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App-scheme links open their screens; an expired login (code 3001) leads back to login. */
public class DeepLinkTest extends AppTestCase {

    @Test
    public void theSpreadsLinkOpensTheTabItNames() throws Exception {
        // The link is a navigation link with a type and a JSON content naming target_id 4. The
        // test expects it to select the tab holding IndexCourseBeginFragment.
        server.store().spread.jump_url = LiveRouter.studentScheme + "://navigation?type=3&content={\"target_id\":\"4\"}";
        loginStudent("13800000061");
        // Written to preferences before the singletons are dropped, so the restarted app reads
        // this value.
        SpUtils.getInstance().putInt("sp_student_data", 0);
        // Singletons are dropped to act like a new process, so the splash runs its full start
        // sequence with the stored session.
        resetSingletons();
        // With these granted beforehand, the splash does not stop at the permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivityTest.PERMISSIONS);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        waitUntil("reviewconfig", () -> splash.configFinished);
        // Tapping the spread image is what makes the splash follow jump_url, rather than waiting
        // out the countdown.
        splash.findViewById(R.id.splash_front).performClick();
        ActivityController<MainActivity> main = follow(splash, MainActivity.class);
        // The link arrives as a further start of MainActivity from the shell itself.
        Intent link = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        // Delivered through newIntent to the shell that is already open, as a single-instance
        // activity would receive it, instead of building a second one.
        main.newIntent(link);
        assertTrue(main.get().fragments.get(main.get().viewPager.getCurrentItem()) instanceof IndexCourseBeginFragment);
    }

    @Test
    public void anExpiredLoginEndsTheSessionAndOpensLogin() throws Exception {
        MainActivity main = MainActivityTest.startMain(this, "13800000062");
        // The account signs in on another device: the server gives it a new token.
        server.store().accountByPhone("13800000062", "0").user_token = "elsewhere";
        // Tab 3 holds the mine fragment. The taps make the shell send requests with the old token,
        // which the server no longer accepts.
        main.tabLayout.getChildAt(3).performClick();
        main.tabLayout.getChildAt(3).performClick();
        waitUntil("login", () -> LoginActivity.class.getName().equals(nextStarted(main)));
        assertEquals("500", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
        // Besides opening login, the session itself must be cleared.
        assertFalse(AppSessionManager.getInstance().isLoggedIn());
    }
}

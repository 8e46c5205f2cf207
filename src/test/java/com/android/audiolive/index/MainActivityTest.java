/*
 * Drives the student app's MainActivity after a login through the login screen. The tests cover
 * the four tab pages and their bar, reloading on a repeated tap, the pop-up ad and its show count,
 * the first-run tip, the recommendation after a lesson, back handling, a lost session, and intents
 * that select a tab or forward a call. startMain and startMainController are used by other tests
 * too: they log in with loginStudent and start MainActivity with an explicit intent. The ad tests
 * reset a SpUtils value and restart through SplashActivityTest.restart instead.
 */
package com.android.audiolive.index;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.fragment.IndexMineFragment;
import com.android.audiolive.room.ui.activity.LiveCallInActivity;
import com.android.audiolive.start.SplashActivityTest;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.audiolive.student.ui.fragment.IndexCourseBeginFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMakesFragment;
import com.android.audiolive.web.ui.fragment.WebViewFragment;
import com.android.comlib.manager.LibApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.cache.sqlite.SqlLiteCacheManager;
import app.manager.AppSessionManager;
import app.manager.DataFactory;
import app.manager.LiveRouter;
import app.student.dialog.TeacherRecommendDialog;
import app.ui.dialog.PopAdDialog;
import app.util2.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The main shell after login. */
public class MainActivityTest extends AppTestCase {

    /** Logs the student in and starts MainActivity as LoginActivity does. */
    public static MainActivity startMain(AppTestCase test, String phone) throws Exception {
        return startMainController(test, phone).get();
    }

    /**
     * Returns the controller rather than the activity so callers can drive the lifecycle with
     * pause, resume and newIntent.
     */
    public static ActivityController<MainActivity> startMainController(AppTestCase test, String phone) throws Exception {
        test.loginStudent(phone);
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
    }

    @Test
    public void studentBuildHasItsFourTabsAndTheTabBarSwitchesPages() throws Exception {
        MainActivity main = startMain(this, "13800000011");
        assertEquals(4, main.fragments.size());
        Class<?>[] expected = {IndexCourseMakesFragment.class, IndexCourseBeginFragment.class,
                WebViewFragment.class, IndexMineFragment.class};
        for (int i = 0; i < 4; i++) {
            assertTrue(expected[i].isInstance(main.fragments.get(i)));
        }
        assertEquals(0, main.viewPager.getCurrentItem());
        // The tab views are tabLayout's children in page order, so child 3 is the fourth page,
        // IndexMineFragment.
        main.tabLayout.getChildAt(3).performClick();
        assertEquals(3, main.viewPager.getCurrentItem());
        // isAdded shows that the pager attached the page, not only that it was selected.
        assertTrue(main.fragments.get(3).isAdded());
    }

    @Test
    public void theTabBarMovesTheSelectionFromTheGivenTabAndFromNone() throws Exception {
        MainActivity main = startMain(this, "13800000019");
        // The bar starts with index 2 selected; clicking tab 0 must move the selection off tab 2.
        main.tabLayout.setTabs(DataFactory.getInstance().getMainTabs(), 2);
        main.tabLayout.getChildAt(0).performClick();
        assertTrue(main.tabLayout.getChildAt(0).isSelected());
        assertFalse(main.tabLayout.getChildAt(2).isSelected());
        // clearSelection leaves no tab selected, and the next click must still select from that
        // state.
        main.tabLayout.clearSelection();
        main.tabLayout.getChildAt(1).performClick();
        assertTrue(main.tabLayout.getChildAt(1).isSelected());
        main.tabLayout.clearSelection();
        // Selecting with true is expected to move the pager as well, as the next line checks.
        main.tabLayout.selectTab(3, true);
        assertEquals(3, main.viewPager.getCurrentItem());
    }

    @Test
    public void tappingTheSelectedTabAgainReloadsItsPage() throws Exception {
        MainActivity main = startMain(this, "13800000012");
        main.tabLayout.getChildAt(3).performClick();
        final TextView name = main.fragments.get(3).getView().findViewById(R.id.view_name);
        // The header is matched by the phone's last four digits until a nickname is set.
        waitUntil("the mine header", () -> name.getText().toString().contains("0012"));
        // The new nickname can only appear if the second tap fetches the profile again.
        server.store().accountByPhone("13800000012", "0").nickname = "小提琴手";
        main.tabLayout.getChildAt(3).performClick();
        waitUntil("the reloaded header", () -> name.getText().toString().contains("小提琴手"));
        assertEquals(3, main.viewPager.getCurrentItem());
    }

    @Test
    public void popUpAdShowsAsManyTimesAsItsCountAllows() throws Exception {
        apiserver.Model.PopAd ad = new apiserver.Model.PopAd();
        ad.id = "31";
        ad.img = "banner.png";
        // times is a string; with "2" the ad may show on two main screens.
        ad.times = "2";
        server.store().popAd = ad;
        loginStudent("13800000018");
        SpUtils.getInstance().putInt("sp_student_data", 0);
        SplashActivityTest.restart(this, MainActivity.class);
        // PopAdDialog.instance is a static field read directly to reach the dialog shown last.
        PopAdDialog dialog = PopAdDialog.instance;
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.icon_hongbao_close).performClick();
        // The next main screen shows it in a dialog of its own window.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog = PopAdDialog.instance;
        assertTrue(dialog.isShowing());
        // The second dialog belongs to the new activity, not the first.
        assertSame(second, dialog.getOwnerActivity());
        // After two showings, the cached count for ad 31 equals its times value.
        assertEquals("2", SqlLiteCacheManager.getInstance().getAdConfig("31").getCurrent_num());
        dialog.dismiss();
        // On a third main screen the count is used up, so the instance left is the dismissed
        // dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(PopAdDialog.instance.isShowing());
    }

    @Test
    public void newUserTipCoversTheShellOnceAndATapRemovesIt() throws Exception {
        // An unlimited pop-up ad (times "0") shows beside the tip.
        apiserver.Model.PopAd ad = new apiserver.Model.PopAd();
        ad.id = "32";
        ad.img = "banner.png";
        ad.times = "0";
        server.store().popAd = ad;
        loginStudent("13800000013");
        SpUtils.getInstance().putInt("sp_student_data", 0);
        MainActivity main = SplashActivityTest.restart(this, MainActivity.class);
        assertTrue(PopAdDialog.instance.isShowing());
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The tip is looked up in the window's decor view, where it covers the whole shell.
        View tip = decor.findViewById(R.id.id_view_new_people);
        assertNotNull(tip);
        tip.findViewById(R.id.ic_image).performClick();
        // After the tap the tip is removed from the decor view.
        assertNull(decor.findViewById(R.id.id_view_new_people));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A later main screen does not add the tip again.
        assertNull(again.getWindow().getDecorView().findViewById(R.id.id_view_new_people));
    }

    @Test
    public void afterALessonTheTeachersRecommendationsPopUpOnce() throws Exception {
        ActivityController<MainActivity> main = startMainController(this, "13800000014");
        // The student room keeps the teacher's id as the session key when a lesson ends.
        AppSessionManager.getInstance().setSessionKey("10001");
        // The pause and resume make the shell run its resume check with the session key set.
        main.pause().resume();
        waitUntil("the recommendation", () -> ShadowDialog.getLatestDialog() instanceof TeacherRecommendDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The key is cleared once it is used, so the dialog shows only once.
        assertNull(AppSessionManager.getInstance().getSessionKey());
    }

    @Test
    public void backGoesToTheFirstTabThenNeedsTwoPressesToExit() throws Exception {
        MainActivity main = startMain(this, "13800000015");
        main.tabLayout.getChildAt(2).performClick();
        // The first back press from a tab other than the first only switches to tab 0.
        main.onBackPressed();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second press only warns; the third, right after it, finishes the shell.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSessionEndedElsewhereSendsTheShellToLogin() throws Exception {
        ActivityController<MainActivity> main = startMainController(this, "13800000016");
        main.pause();
        // Clearing the session while paused stands for it ending elsewhere; the resume is expected
        // to notice it.
        AppSessionManager.getInstance().clearSession();
        main.resume();
        assertTrue(main.get().isFinishing());
        follow(main.get(), LoginActivity.class);
        assertFalse(LibApplication.getInstance().isUnLogin());
    }

    @Test
    public void aNavigationLinkSelectsItsTabAndACallIntentOpensTheCallScreen() throws Exception {
        ActivityController<MainActivity> main = startMainController(this, "13800000017");
        // The test expects type=3 to select page index 3.
        LiveRouter.openUrl(LiveRouter.studentScheme + "://navigation?type=3&content={\"target_id\":\"7\"}");
        // openUrl starts MainActivity; the test passes that intent back in through newIntent.
        Intent link = org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        main.newIntent(link);
        assertEquals(3, main.get().viewPager.getCurrentItem());

        // An intent with course_id, to_userid and nickname is expected to be forwarded to
        // LiveCallInActivity with the same ids.
        Intent call = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("course_id", "1001").putExtra("to_userid", "10001").putExtra("nickname", "林静怡");
        main.newIntent(call);
        Intent callIn = org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LiveCallInActivity.class.getName(), callIn.getComponent().getClassName());
        assertEquals("1001", callIn.getStringExtra("course_id"));
        assertEquals("10001", callIn.getStringExtra("to_userid"));
    }
}

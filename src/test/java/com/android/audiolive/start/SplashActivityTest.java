/*
 * Drives the splash from a launcher intent: the permission dialog, the runtime permission screen,
 * waiting for reviewconfig, then the countdown that opens login or, with a session, the profile
 * form. launchAndGrant and restart are shared with other tests. launchAndGrant clicks through a
 * first run, and restart drops the singletons while keeping storage to act as a second launch. The
 * Shots hook lets a caller act on the permission dialog before it is accepted.
 */
package com.android.audiolive.start;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.permission.ui.activity.RuntimePermissionActivity;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.audiolive.start.ui.SplashActivity;
import com.android.audiolive.student.ui.activity.StudentUserDataActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.manager.AppSessionManager;
import app.start.manager.StartManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's splash asks for permissions, loads reviewconfig, counts down and opens login;
 * on a later start with a session it opens the profile form or the main shell.
 */
public class SplashActivityTest extends AppTestCase {

    /**
     * The three permissions the splash asks for; other tests grant the same set so the splash
     * skips its dialog.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Lets the start runner capture the permission dialog. */
    public interface Shots {
        void onPermissionDialog(Activity activity, Dialog dialog) throws Exception;
    }

    /** Launches the splash, grants its permissions and waits for the config; returns the splash. */
    public static SplashActivity launchAndGrant(AppTestCase test, Shots shots) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash shows its permission dialog during setup, so it is already the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (shots != null) {
            shots.onPermissionDialog(splash, dialog);
        }
        // Accepting the dialog starts the runtime permission activity; the caller's hook has
        // already run on the open dialog.
        dialog.findViewById(R.id.btn_submit).performClick();
        ActivityController<RuntimePermissionActivity> permission = test.follow(splash, RuntimePermissionActivity.class);
        // The grant is recorded in the application before the result is delivered, so any
        // permission check after the callback finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The result is delivered with request code 101 and only the first permission granted,
        // after which the screen must finish.
        permission.get().onRequestPermissionsResult(101, new String[]{PERMISSIONS[0]}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.get().isFinishing());
        // The permission screen is taken through to destroyed so the splash is back on top.
        permission.pause().stop().destroy();
        // The config arrives asynchronously; the countdown and the spread depend on it.
        test.waitUntil("reviewconfig", () -> splash.configFinished);
        return splash;
    }

    /**
     * Starts the app again as a new process would (singletons dropped, preferences and databases
     * kept), permissions already granted, from the launcher through the spread; returns the screen
     * the splash opens.
     */
    public static <T extends Activity> T restart(AppTestCase test, Class<T> expected) throws Exception {
        resetSingletons();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        test.waitUntil("reviewconfig", () -> splash.configFinished);
        // Four seconds covers the countdown: in the first-run test the skip label shows after 1.1
        // s and login opens after 3 s more, about 4.1 s in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return test.follow(splash, expected).get();
    }

    @Test
    public void nextStartWithoutTheProfileAsksForItAgain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.loginOnScreen(this, login, "13800000021", true);
        waitUntil("login", login::isFinishing);
        // Login did not fill in the profile, so the second start goes back to the profile form
        // while the session stays.
        restart(this, StudentUserDataActivity.class);
        assertTrue(AppSessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void firstRunGoesFromPermissionsThroughTheSpreadToLogin() throws Exception {
        SplashActivity splash = launchAndGrant(this, null);
        // The spread image URL comes from the server's config, on the server's base URL.
        assertEquals(server.url() + "/files/spread.png", StartManager.getInstance().getSpreadImg());
        TextView jump = splash.findViewById(R.id.tv_jump);
        // After 1100 ms the skip label is shown with its countdown text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertTrue(jump.getText().toString().endsWith("跳过"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After another 3 s the countdown ends, login is started and the splash finishes.
        follow(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void declinedPermissionDialogClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Cancelling the permission dialog finishes the splash, so with no other screen open the
        // app closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.isFinishing());
    }
}

/*
 * Exercises two permission screens with Robolectric, answering their requests by hand instead of
 * through a system dialog. answer reads the request the screen started for result, grants the
 * named permissions in the shadow application when the answer is GRANTED, and returns the result
 * intent. rationale marks a permission as one the app may explain, and tap clicks a dialog button
 * and then idles the main looper. The tests cover the start flow from the splash screen with its
 * retry dialog, a permanently refused camera sent to the settings page, and the teacher join's
 * camera-then-microphone requests.
 */
package com.android.audiolive.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.MainActivityTest;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.activity.PermissionGainActivity;
import com.android.audiolive.index.ui.fragment.IndexMineFragment;
import com.android.audiolive.permission.ui.activity.RuntimePermissionActivity;
import com.android.audiolive.start.ui.SplashActivity;
import com.android.audiolive.student.MineRows;
import com.android.audiolive.web.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.dialog.PermissionDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission screens: RuntimePermissionActivity (start, avatar) and PermissionGainActivity (teacher join). */
public class RuntimePermissionActivityTest extends AppTestCase {

    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    /** Answers the screen's pending permission request as the system's permission dialog does. */
    private static void answer(Activity screen, int result) {
        // A screen's permission request reaches Robolectric as a REQUEST_PERMISSIONS activity
        // started for result, so the answer goes back through receiveResult with the extras the
        // system uses.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.intent.getAction());
        String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Granting on the application too keeps later permission checks in line with the answer,
        // while a denial leaves the state unchanged.
        if (result == GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // Only one result is sent back, so this helper fits requests that ask for a single
        // permission at a time.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    /** The permission was denied once before, so the system lets the app explain it. */
    private static void rationale(String permission) {
        // The avatar test leaves this unset, and its denial gets the settings dialog instead of
        // the explanation.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
    }

    /** Taps a button of the dialog; its click arrives through the main looper. */
    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without the idle, the assertions after tap would run before the dialog's listener does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aStartPermissionDeniedAtTheMustScreenIsAskedForAgainThroughTheRetryDialog() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Confirming the splash screen's first dialog leads on to the permission screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        ActivityController<RuntimePermissionActivity> first = follow(splash, RuntimePermissionActivity.class);
        rationale(Manifest.permission.READ_PHONE_STATE);
        // With the rationale set, refusing READ_PHONE_STATE brings up the explanation dialog
        // instead of ending the screen.
        answer(first.get(), DENIED);
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.main_runtime_permission_tips),
                shadowOf(why).getMessage().toString());
        // A must-have permission: back neither closes the dialog nor the screen.
        first.get().onBackPressed();
        assertFalse(first.get().isFinishing());
        // The negative button ends the screen, after which the splash screen shows a
        // PermissionDialog to retry.
        tap(why, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry instanceof PermissionDialog && retry.isShowing());
        retry.findViewById(R.id.btn_submit).performClick();
        ActivityController<RuntimePermissionActivity> second = follow(splash, RuntimePermissionActivity.class);
        // The start's permissions, one at a time.
        while (!second.get().isFinishing()) {
            answer(second.get(), GRANTED);
        }
        second.pause().stop().destroy();
        // configFinished turning true shows that the splash screen went on past the permissions.
        waitUntil("reviewconfig", () -> splash.configFinished);
    }

    @Test
    public void aPermissionDeniedForGoodIsGrantedInTheSettingsAndCheckedOnReturn() throws Exception {
        MainActivity main = MainActivityTest.startMain(this, "13800000441");
        // Index 3 is the mine tab. Tapping the avatar goes through RuntimePermissionActivity for
        // the camera.
        main.tabLayout.getChildAt(3).performClick();
        IndexMineFragment mine = (IndexMineFragment) main.fragments.get(3);
        mine.headerView.findViewById(R.id.view_user_icon).performClick();
        ActivityController<RuntimePermissionActivity> screen = follow(main, RuntimePermissionActivity.class);
        // No rationale is set, so this denial leads to the dialog offering the settings page.
        answer(screen.get(), DENIED);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更换头像需要照相机权限,是否立即前往设置?", shadowOf(settings).getMessage().toString());
        tap(settings, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult page = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.getAction());

        // The grant happens while the settings page is open. The screen checks again on return and
        // finishes even though the result is RESULT_CANCELED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(screen.get()).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // The grant lets the main screen go on to start its picker for result.
        assertNotNull("the picker after the grant", shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void teacherJoinAsksForCameraThenMicrophoneAndOpensTheJoinPage() throws Exception {
        MainActivity main = MineRows.open(this, "13800000442", 10);
        // Waits until the main screen's next started activity is PermissionGainActivity, then
        // follows into it.
        waitUntil("checkstatus", () -> PermissionGainActivity.class.getName().equals(nextStarted(main)));
        ActivityController<PermissionGainActivity> gain = follow(main, PermissionGainActivity.class);
        PermissionGainActivity screen = gain.get();
        // The camera is requested first, and RECORD_AUDIO is requested only after the camera is
        // granted.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        rationale(Manifest.permission.CAMERA);
        answer(screen, DENIED);
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("教师入驻、陪练、预约课程等需要照相机权限", shadowOf(why).getMessage().toString());
        // The explanation's positive button asks for the camera again, and that second request is
        // granted.
        tap(why, DialogInterface.BUTTON_POSITIVE);
        answer(screen, GRANTED);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        answer(screen, GRANTED);

        // After both grants the screen finishes and starts the join page: a WebViewActivity with
        // the server's /h5/teacherjoin URL and a title extra.
        assertTrue(screen.isFinishing());
        Intent join = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(server.url() + "/h5/teacherjoin", join.getStringExtra("url"));
        assertEquals("教师入驻", join.getStringExtra("title"));
    }

    @Test
    public void teacherJoinWithTheMicrophoneRefusedEndsWithTheRefusal() throws Exception {
        // The camera is granted in advance, and the screen is built directly with its action extra
        // instead of being reached from the main screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionGainActivity screen = Robolectric.buildActivity(PermissionGainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PermissionGainActivity.class)
                        .putExtra("action", "intent_tearcher_enter")).setup().get();
        answer(screen, DENIED);
        // Declining the dialog after the refusal shows the partial-refusal toast and finishes the
        // screen.
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("部分权限遭到拒绝!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}

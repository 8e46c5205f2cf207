/*
 * Tests VersionUpdateActivity as MainActivity's version check opens it when the server offers a
 * release. release seeds the server's AppVersion, and openFromShell logs in, starts the shell,
 * waits for it to start the update screen and brings that screen up. The main test holds AsyncTask
 * background work in a queue so each download step runs only when the test runs it. That lets it
 * pause partway, check the stored record, resume, finish, and pass through the install-permission
 * screen to the installer. The second test checks that a forced release hides every way out.
 */
package com.android.audiolive.index;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.activity.VersionUpdateActivity;
import com.android.audiolive.permission.ui.activity.InstanllPermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Queue;

import apiserver.Model;
import app.cache.sqlite.ApkDownloadManager;
import app.cache.sqlite.SqlLiteCacheManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update screen the shell's version check opens: download with pause and resume, install, forced update. */
public class VersionUpdateActivityTest extends AppTestCase {

    /**
     * This name is both the file stored on the server and the release's down_url.
     */
    static final String APK = "audiolive-3.4.01.apk";

    /** Offers the seeded release (3.4.01) to the app; forced or not. */
    void release(String compel) {
        Model.AppVersion v = new Model.AppVersion();
        v.version = "3.4.01";
        v.version_code = "304001";
        v.down_url = APK;
        v.desp = "新增课程回放";
        v.size = "0.02";
        // "1" forces the update and "0" lets it be dismissed, as the two tests use it.
        v.compel_update = compel;
        server.store().appVersion = v;
    }

    /** Logs in and starts the shell, whose silent version check opens the update screen. */
    static ActivityController<VersionUpdateActivity> openFromShell(AppTestCase test, String phone) throws Exception {
        test.loginStudent(phone);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // peekNextStartedActivity leaves the intent in place, so follow below can still take it.
        test.waitUntil("the update screen", () -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && VersionUpdateActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return test.follow(main, VersionUpdateActivity.class);
    }

    private static String next(VersionUpdateActivity screen) {
        return screen.btnNext.getText().toString();
    }

    @Test
    public void downloadPausesResumesFromItsRecordAndInstallsThroughThePermissionGate() throws Exception {
        release("0");
        // The download's background part runs only when the test lets it.
        final Queue<Runnable> background = new ArrayDeque<>();
        // Every AsyncTask background runnable goes into the queue instead of running;
        // background.remove().run() runs one of them.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<VersionUpdateActivity> first = openFromShell(this, "13800000421");
        final VersionUpdateActivity offer = first.get();
        assertEquals("发现新版本 V3.4.01", ((TextView) offer.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals(VersionUpdateActivity.QUER_START, next(offer));

        offer.btnNext.performClick();
        // The button reading QUER_PAUSE shows that the download has started.
        waitUntil("the download start", () -> VersionUpdateActivity.QUER_PAUSE.equals(next(offer)));
        assertEquals(View.VISIBLE, offer.downloadView.getVisibility());
        // Back alone does not close the screen during a download; the cancel button does.
        offer.onBackPressed();
        assertFalse(offer.isFinishing());
        // "Download in the background" closes the screen; opened again, it shows the running download.
        offer.btnCancel.performClick();
        assertTrue(offer.isFinishing());
        first.pause().stop().destroy();
        // The new screen gets the same intent, so it finds the running download for the same URL.
        final VersionUpdateActivity screen = Robolectric.buildActivity(VersionUpdateActivity.class, offer.getIntent()).setup().get();
        assertEquals(VersionUpdateActivity.QUER_PAUSE, next(screen));
        assertEquals(VersionUpdateActivity.QUER_BACKGROUND, screen.btnCancel.getText().toString());

        // Paused: the first part is kept with its record.
        screen.btnNext.performClick();
        // The queued step runs only after the pause click, so the download is expected to stop
        // partway and keep its record.
        background.remove().run();
        waitUntil("the pause", () -> VersionUpdateActivity.QUER_CONTINUE.equals(next(screen)));
        String url = screen.downUrl;
        byte[] apk = server.store().file(APK);
        long kept = SqlLiteCacheManager.getInstance().getDownloadInfo(url).getCurrentLength();
        // The record holds a length strictly between zero and the whole file, so the download is
        // partial.
        assertTrue(kept > 0 && kept < apk.length);

        screen.btnNext.performClick();
        // Resuming queues a new step; until it runs, the bar shows the kept share: 10240 of 20480
        // bytes gives 10240 * 100 / 20480 = 50.
        waitUntil("the resumed task", () -> !background.isEmpty());
        assertEquals((int) (kept * 100 / apk.length), screen.progressBar.getProgress());
        background.remove().run();
        waitUntil("the end of the download", () -> VersionUpdateActivity.QUER_INSTALL.equals(next(screen)));
        // The finished file is found through the same URL the record was keyed by.
        File file = new File(ApkDownloadManager.getInstance().getApkPath(url));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The finished download installs at once (LibApplication's auto-install).
        Intent auto = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, auto.getAction());
        assertEquals("application/vnd.android.package-archive", auto.getType());

        // "Install now": the install-permission gate, then the installer.
        screen.btnNext.performClick();
        ActivityController<InstanllPermissionActivity> gate = follow(screen, InstanllPermissionActivity.class);
        // The gate asks for the unknown-sources setting with a start for result.
        ShadowActivity.IntentForResult settings = shadowOf(gate.get()).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // Turned while the settings are open: the gate neither refuses nor asks again.
        gate.recreate();
        // Takes every start made after the recreate; none of them may ask for the setting again.
        for (ShadowActivity.IntentForResult again; (again = shadowOf(gate.get()).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(settings.intent.getAction(), again.intent.getAction());
        }
        // The permission is granted before the result comes back, so the gate lets the install go
        // on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(gate.get()).receiveResult(settings.intent, Activity.RESULT_OK, null);
        gate.pause().stop().destroy();
        // The update screen starts the installer for result with REQUEST_INSTALL_CODE.
        ShadowActivity.IntentForResult install = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VersionUpdateActivity.REQUEST_INSTALL_CODE, install.requestCode);
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        assertEquals(file.getName(), install.intent.getData().getLastPathSegment());
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() throws Exception {
        release("1");
        VersionUpdateActivity screen = openFromShell(this, "13800000422").get();
        // With a forced release, both the cancel and the close buttons are hidden.
        assertEquals(View.GONE, screen.btnCancel.getVisibility());
        assertEquals(View.GONE, screen.btnClose.getVisibility());
        screen.onBackPressed();
        // Back only shows this toast and leaves the screen open.
        assertEquals("请更新APP至最新版本！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}

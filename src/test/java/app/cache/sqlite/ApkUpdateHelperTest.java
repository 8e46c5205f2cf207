/*
 * Checks, against the API server that AppTestCase starts for each test, that ApkUpdateHelper
 * downloads the served APK while a ProgressDialog shows, reports the saved path in a toast, sends
 * a media-scan broadcast and starts the package installer on the file. A second request for the
 * same URL is expected to install the existing file without a new dialog. A request for another
 * file name is expected to end in a failure toast with the dialog closed.
 */
package app.cache.sqlite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.android.audiolive.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.audio.CacheDirManager;
import app.dialog2.ProgressDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ApkUpdateHelper downloads the release APK the API server serves, with its progress dialog, and installs it. */
public class ApkUpdateHelperTest extends AppTestCase {

    /** The installer was opened on the downloaded APK. */
    private static void assertInstalls(File apk) {
        // getNextStartedActivity removes the intent from Robolectric's list, so each call checks a
        // new start and the later install check passes only if the installer was started again.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Only the file name is compared, not the whole URI.
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
    }

    @Test
    public void downloadsTheServedApkOnceInstallsItAndReportsAFailedDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String url = server.store().fileUrl("audiolive-3.4.01.apk");
        // The test expects the file in CacheDirManager's download directory, named after the URL's
        // last segment.
        final File apk = new File(CacheDirManager.getInstance().getDownloadDir(), "audiolive-3.4.01.apk");

        ApkUpdateHelper.getInstance().setActivity(activity).startDownloadFor(url);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // The toast with the absolute path marks the end of the download; waitUntil idles the main
        // looper so the download's callbacks can deliver.
        waitUntil("the download", () -> ("下载完成" + apk.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        assertArrayEquals(server.store().file("audiolive-3.4.01.apk"), Files.readAllBytes(apk.toPath()));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, so earlier broadcasts do not affect the result.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
        assertInstalls(apk);

        // Downloaded already: no second download.
        ShadowToast.reset();
        // There is no waitUntil here, so the existing file must be handled at once.
        ApkUpdateHelper.getInstance().setActivity(activity).startDownloadFor(url);
        assertEquals("下载完成" + apk.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the first one, so no new progress dialog was made.
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertInstalls(apk);

        ApkUpdateHelper.getInstance().setActivity(activity).startDownloadFor(server.store().fileUrl("audiolive-9.apk"));
        waitUntil("the failure", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

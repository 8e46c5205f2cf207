/*
 * Opens the settings screen the way a user does: the mine tab, then the row whose MineItem type is
 * 6. It then checks cache measuring and cleaning, the version check against the fake server, and
 * logout with its confirm dialog. The MainActivity controller is kept in a field so the logout
 * test can resume it afterwards and see it route to login.
 */
package com.android.audiolive.index;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.bean.VersionInfo;
import com.android.audiolive.index.bean.MineItem;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.activity.SettingActivity;
import com.android.audiolive.index.ui.activity.VersionUpdateActivity;
import com.android.audiolive.start.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.Model;
import app.audio.CacheDirManager;
import app.manager.AppSessionManager;
import app.util2.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, reached from the mine tab's 系统设置 row. */
public class SettingActivityTest extends AppTestCase {

    /**
     * openSettings sets this field; the logout test later resumes it.
     */
    private ActivityController<MainActivity> main;

    private SettingActivity openSettings(String phone) throws Exception {
        main = MainActivityTest.startMainController(this, phone);
        main.get().tabLayout.getChildAt(3).performClick();
        RecyclerView rows = main.get().fragments.get(3).getView().findViewById(R.id.recycler_view);
        // There is no upper bound: the loop returns only after a row with MineItem type 6 has been
        // found and clicked. Each pass scrolls one position further, then measures and lays the
        // list out in a 720x1280 box so the rows near that position are bound to views.
        for (int i = 0; ; i++) {
            rows.scrollToPosition(i);
            rows.measure(0, 0);
            rows.layout(0, 0, 720, 1280);
            for (int c = 0; c < rows.getChildCount(); c++) {
                View row = rows.getChildAt(c);
                // Rows carry their MineItem as the view tag, which is how the settings row is
                // recognised without relying on its text.
                if (row.getTag() instanceof MineItem && ((MineItem) row.getTag()).getType() == 6) {
                    row.performClick();
                    return follow(main.get(), SettingActivity.class).get();
                }
            }
        }
    }

    @Test
    public void cacheIsMeasuredAndCleaned() throws Exception {
        File junk = new File(CacheDirManager.getInstance().getCacheDirPath(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // Writes 3 * 1024 * 1024 zero bytes. The screen shows this as "3.0M", which the wait
            // expects, and "0.0M" once cleaning has emptied the directory.
            out.write(new byte[3 * 1024 * 1024]);
        }
        final SettingActivity settings = openSettings("13800000041");
        final TextView size = settings.findViewById(R.id.tv_cache_size);
        waitUntil("the cache size", () -> "3.0M".equals(size.getText().toString()));
        settings.findViewById(R.id.btn_clean_cache).performClick();
        assertEquals("已清除本地缓存", ShadowToast.getTextOfLatestToast());
        waitUntil("the cleaned size", () -> "0.0M".equals(size.getText().toString()));
        // Cleaning deletes the file itself, not just the displayed number.
        assertFalse(junk.exists());
    }

    @Test
    public void versionCheckOffersANewerReleaseOrSaysTheAppIsUpToDate() throws Exception {
        SettingActivity settings = openSettings("13800000042");
        // The version label shows "3.3.01" straight away, before any server call.
        assertEquals("3.3.01", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        settings.findViewById(R.id.btn_version).performClick();
        // With no release in the store, the check answers with the "already up to date" toast.
        waitUntil("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // With a release in the store, the check starts VersionUpdateActivity. The relative
        // down_url "audiolive-3.4.0.apk" arrives in the VersionInfo extra as the server URL plus
        // "/files/" plus that name.
        Model.AppVersion release = new Model.AppVersion();
        release.version = "3.4.0";
        release.version_code = "340";
        release.down_url = "audiolive-3.4.0.apk";
        release.desp = "新增课程回放";
        release.size = "12.5";
        server.store().appVersion = release;
        settings.findViewById(R.id.btn_version).performClick();
        waitUntil("the update screen", () -> VersionUpdateActivity.class.getName().equals(nextStarted(settings)));
        VersionInfo offered = follow(settings, VersionUpdateActivity.class).get().getIntent().getParcelableExtra("versionInfo");
        assertEquals("3.4.0", offered.getVersion());
        assertEquals(server.url() + "/files/audiolive-3.4.0.apk", offered.getDown_url());
    }

    @Test
    public void confirmedLogoutClearsTheSessionAndReturnsToLogin() throws Exception {
        SettingActivity settings = openSettings("13800000043");
        settings.findViewById(R.id.btn_unlogin).performClick();
        // Cancelling the confirm dialog keeps both the screen and the session.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(settings.isFinishing());
        assertTrue(AppSessionManager.getInstance().isLoggedIn());
        settings.findViewById(R.id.btn_unlogin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(AppSessionManager.getInstance().isLoggedIn());
        // After confirming, the stored "user_token" preference reads as an empty string.
        assertEquals("", SpUtils.getInstance().getString("user_token"));
        // Pausing and resuming the shell afterwards is what makes it notice the logout and start
        // LoginActivity.
        main.pause().resume();
        follow(main.get(), LoginActivity.class);
    }
}

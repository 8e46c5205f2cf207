/*
 * Tests the mine tab of MainActivity against the API server, for a logged-in student and for a
 * teacher. openMine and startMain bring up the shell and its last tab, and tapRow finds a menu row
 * by its MineItem type. started and page take the next started intent and check its screen or its
 * WebViewActivity url. Each test sets up data in the server store first, then reads the header,
 * taps rows or feeds results back to the activity.
 */
package com.android.audiolive.index;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.activity.PermissionGainActivity;
import com.android.audiolive.index.ui.activity.SettingActivity;
import com.android.audiolive.index.ui.activity.ShareActivity;
import com.android.audiolive.index.ui.fragment.IndexMineFragment;
import com.android.audiolive.permission.ui.activity.RuntimePermissionActivity;
import com.android.audiolive.recharge.ui.activity.NotecaseActivity;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.ui.activity.CollectCoursesActviity;
import com.android.audiolive.student.ui.activity.CourseValuesActivity;
import com.android.audiolive.student.ui.activity.FollowTeachersActivity;
import com.android.audiolive.student.ui.activity.UploadMusicCourseActivity;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.view.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.Model;
import app.manager.IMManager;
import app.start.manager.StartManager;
import app.ui.dialog.NetCheckDialog;
import app.ui.dialog.ServiceDialog;
import app.ui.dialog.TeachSettingDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: header from getuserinfo, the menu rows and header entries, the avatar change. */
public class IndexMineFragmentTest extends AppTestCase {

    /** Switches the shell to the mine tab (the last), once the screens started before (login's) are passed over. */
    public static IndexMineFragment openMine(AppTestCase test, MainActivity main) throws Exception {
        // Each getNextStartedActivity call removes one intent, so the loop empties the list and
        // later checks see only what the tab opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens started before
        }
        // The mine tab is the last one, and the tab and its fragment share the same index.
        int last = main.fragments.size() - 1;
        main.tabLayout.getChildAt(last).performClick();
        final IndexMineFragment mine = (IndexMineFragment) main.fragments.get(last);
        // The tab counts as ready once its adapter holds rows and refreshLayout is no longer
        // refreshing.
        test.waitUntil("the mine menu and header", () -> mine.adapter != null && mine.adapter.getData().size() > 0
                && !mine.refreshLayout.isRefreshing());
        return mine;
    }

    /** Starts the shell after login as LoginActivity does. */
    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    private static String title(IndexMineFragment mine, int item) {
        return ((TextView) mine.headerView.findViewById(item).findViewById(R.id.view_title)).getText().toString();
    }

    /** Taps the menu row of this type. */
    public static void tapRow(IndexMineFragment mine, int type) {
        // Rows are matched by MineItem type rather than by position, and Rows.click taps the
        // adapter index found.
        for (int i = 0; i < mine.adapter.getData().size(); i++) {
            if (mine.adapter.getData().get(i).getType() == type) {
                Rows.click((RecyclerView) mine.getView().findViewById(R.id.recycler_view), i);
                return;
            }
        }
        throw new AssertionError("no mine row of type " + type);
    }

    /** The screen started last, which must be `screen`. */
    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started for " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void page(Activity from, String url) {
        // page checks only the url extra of the WebViewActivity intent.
        assertEquals(url, started(from, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void headerShowsTheUserAndItsCountersFromGetuserinfo() throws Exception {
        Model.Account student = loginStudent("13800000401");
        // coins is set on the server's account before the tab loads, so item_tab3 shows 30.
        student.coins = 30;
        // The three coupons granted here are what item_tab1 shows as 3.
        server.store().grantCoupons(student, "2", 3, "", "体验课");
        // One booked lesson ahead and one over: the lesson pack (课包数量) counts the one ahead.
        TeacherAppTest.bookedLesson(server.store(), "10001", 3600).student = student.userid;
        TeacherAppTest.bookedLesson(server.store(), "10001", -3600).student = student.userid;
        IndexMineFragment mine = openMine(this, startMain());
        // The name shown contains the last four digits of the phone.
        assertTrue(((TextView) mine.headerView.findViewById(R.id.view_name)).getText().toString().contains("0401"));
        assertEquals("3", title(mine, R.id.item_tab1));
        assertEquals("1", title(mine, R.id.item_tab2));
        assertEquals("30", title(mine, R.id.item_tab3));
    }

    @Test
    public void everyMenuRowAndHeaderEntryOpensItsScreen() throws Exception {
        loginStudent("13800000402");
        MainActivity main = startMain();
        IndexMineFragment mine = openMine(this, main);
        // Web pages open under the server's /h5/ path, so the expected urls are built from
        // server.url().
        String h5 = server.url() + "/h5/";
        // Some rows need the IM session or StartManager's config, so the test waits for both
        // before the first tap.
        waitUntil("IM login and the config", () -> IMManager.getInstance().isLoggedIn()
                && StartManager.getInstance().getConfig() != null);

        tapRow(mine, 1);
        started(main, ShareActivity.class);
        tapRow(mine, 3);
        // Rows 3 and 4 show dialogs rather than screens, and each dialog is dismissed before the
        // next tap.
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check instanceof NetCheckDialog && check.isShowing());
        check.dismiss();
        tapRow(mine, 4);
        Dialog service = ShadowDialog.getLatestDialog();
        assertTrue(service instanceof ServiceDialog && service.isShowing());
        service.dismiss();
        tapRow(mine, 5);
        page(main, h5 + "feedback");
        tapRow(mine, 6);
        started(main, SettingActivity.class);
        tapRow(mine, 7);
        started(main, FollowTeachersActivity.class);
        tapRow(mine, 8);
        started(main, CollectCoursesActviity.class);
        tapRow(mine, 9);
        started(main, UploadMusicCourseActivity.class);
        tapRow(mine, 10);
        // Row 10 starts its screen only after the checkstatus answer, so the test waits for a
        // started intent instead of reading one at once.
        waitUntil("checkstatus", () -> shadowOf(main).peekNextStartedActivity() != null);
        // For this student, the answer leads to PermissionGainActivity with the action
        // intent_tearcher_enter.
        assertEquals("intent_tearcher_enter", started(main, PermissionGainActivity.class).getStringExtra("action"));
        tapRow(mine, 11);
        page(main, h5 + "aboutus");

        // The three counters, the edit link and the service button in the header each open their
        // own screen or page.
        mine.headerView.findViewById(R.id.item_tab1).performClick();
        started(main, CourseValuesActivity.class);
        mine.headerView.findViewById(R.id.item_tab2).performClick();
        page(main, h5 + "coursebag/index");
        mine.headerView.findViewById(R.id.item_tab3).performClick();
        started(main, NotecaseActivity.class);
        mine.headerView.findViewById(R.id.view_edit).performClick();
        page(main, h5 + "editstudent");
        mine.headerView.findViewById(R.id.btn_service).performClick();
        page(main, h5 + "message");
    }

    @Test
    public void aJoinedTeachersTeacherJoinRowShowsTheRefusal() throws Exception {
        // 13900000001 is a seeded teacher's phone, here signed in to the student app.
        loginStudent("13900000001");
        IndexMineFragment mine = openMine(this, startMain());
        // Here row 10 brings a refusal toast and starts no screen, because the account is already
        // a teacher on the server.
        tapRow(mine, 10);
        waitUntil("the refusal", () -> "您已入驻成为老师".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(mine.getActivity()).getNextStartedActivity() == null);
    }

    @Test
    public void aPickedPictureIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        Model.Account student = loginStudent("13800000403");
        MainActivity main = startMain();
        IndexMineFragment mine = openMine(this, main);
        mine.headerView.findViewById(R.id.view_user_icon).performClick();
        // The camera permission is granted on the shadow application before the permission screen
        // is torn down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The granted permission's screen reports when it goes away; then the picker opens.
        follow(main, RuntimePermissionActivity.class).pause().stop().destroy();
        // The picker's request intent is needed to send the result back through receiveResult.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 60x40 PNG written to the cache directory becomes the picked photo, returned as a
            // file Uri in the result data.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil("the new avatar", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // The upload is stored under images/avatars/, and the account's avatar field on the server
        // now names it.
        assertTrue(student.avatar.startsWith("images/avatars/"));
        byte[] stored = server.store().file(student.avatar);
        Bitmap square = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The 60x40 picture is stored as 40x40: the crop keeps a square the size of the shorter
        // side.
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
    }

    @Test
    public void aTeacherGoesOnlineWithTheChosenLessonLengthsAndOfflineAgain() throws Exception {
        // startTeacherMain brings up the teacher app's shell with the seeded teacher logged in.
        MainActivity main = TeacherAppTest.startTeacherMain(this, "13900000001");
        IndexMineFragment mine = openMine(this, main);
        Model.Account teacher = server.store().accountByPhone("13900000001", "1");
        // Row 2 is the online switch. Going online first shows TeachSettingDialog, where btn_50 is
        // chosen before submitting.
        tapRow(mine, 2);
        waitUntil("the lesson length dialog", () -> ShadowDialog.getLatestDialog() instanceof TeachSettingDialog);
        Dialog lengths = ShadowDialog.getLatestDialog();
        lengths.findViewById(R.id.btn_50).performClick();
        lengths.findViewById(R.id.btn_submit).performClick();
        waitUntil("online", () -> "在线直播课程发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // After publishing, online is "1" on the server's account and the row's SwitchButton is
        // checked.
        assertEquals("1", teacher.online);
        SwitchButton online = (SwitchButton) mine.getView().findViewById(R.id.setting_switch_btn);
        assertTrue(online.isChecked());

        // Tapping row 2 again while online turns the switch off, and the server's flag returns to
        // "0".
        tapRow(mine, 2);
        waitUntil("offline", () -> !online.isChecked());
        assertEquals("0", teacher.online);
    }
}

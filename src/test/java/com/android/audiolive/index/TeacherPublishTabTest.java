/*
 * Drives the teacher app's publish tab through Robolectric. publishTab opens the teacher main
 * screen and switches to the second tab. It then waits until the live button's label shows that
 * the role has come in, and clears the record of started activities so that next() returns only
 * screens the test itself opens. The first test checks the intent or dialog behind each button,
 * then turns live teaching on and off while reading the account's online flag from the test
 * server's store. The second test checks that another account gets fewer buttons and a shorter
 * path to going live.
 */
package com.android.audiolive.index;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.fragment.IndexCoursePublishFragment;
import com.android.audiolive.teacher.ui.activity.CourseOrgListActivity;
import com.android.audiolive.teacher.ui.activity.PublishCourseActivity;
import com.android.audiolive.teacher.ui.activity.PublishOrgCourseActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.audio.live.teacher.ui.dialog.OrgTypeDialog;
import app.ui.dialog.LivePublishDialog;
import app.ui.dialog.TeachSettingDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher app's publish tab. */
public class TeacherPublishTabTest extends AppTestCase {

    /**
     * Closes the teacher main screen that each test opened through publishTab.
     */
    @After
    public void closeMain() throws InterruptedException {
        TeacherAppTest.closeTeacherMain();
    }

    /** The teacher's main screen on the publish tab, once the role has come. */
    public static IndexCoursePublishFragment publishTab(AppTestCase test, String phone) throws Exception {
        MainActivity main = TeacherAppTest.startTeacherMain(test, phone);
        // Tab index 1 is the publish tab, and its fragment sits at the same index in
        // main.fragments.
        main.tabLayout.getChildAt(1).performClick();
        final IndexCoursePublishFragment tab = (IndexCoursePublishFragment) main.fragments.get(1);
        // The label reads LABEL_START_LIVE only once the view exists and the role has arrived, so
        // the test does not click before the tab has its role.
        test.waitUntil("the role", () -> tab.getView() != null && ((TextView) tab.getView().findViewById(R.id.text_make_zhibo))
                .getText().toString().equals(IndexCoursePublishFragment.LABEL_START_LIVE));
        // Drops the activities started while the main screen opened, so the next() calls in the
        // tests see only what their own clicks start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return tab;
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call pairs with
     * exactly one click.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenThePublishScreensAndTheLiveCourseOpensAndCloses() throws Exception {
        IndexCoursePublishFragment tab = publishTab(this, "13900000001");
        View view = tab.getView();
        view.findViewById(R.id.btn_make_zhuke).performClick();
        Intent main = next();
        assertEquals(PublishCourseActivity.class.getName(), main.getComponent().getClassName());
        // The two course buttons open the same publish screen and differ only in the course_type
        // extra: "1" here and "2" just below.
        assertEquals("1", main.getStringExtra("course_type"));
        view.findViewById(R.id.btn_make_peilian).performClick();
        assertEquals("2", next().getStringExtra("course_type"));

        view.findViewById(R.id.btn_make_jigou).performClick();
        // btn_make_jigou opens a dialog rather than a screen. Its two buttons lead to the org
        // publish screen and the org list, so the dialog is opened once for each.
        Dialog org = ShadowDialog.getLatestDialog();
        assertTrue(org instanceof OrgTypeDialog);
        org.findViewById(R.id.btn_org_publish).performClick();
        assertEquals(PublishOrgCourseActivity.class.getName(), next().getComponent().getClassName());
        view.findViewById(R.id.btn_make_jigou).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_org_list).performClick();
        assertEquals(CourseOrgListActivity.class.getName(), next().getComponent().getClassName());

        final TextView live = view.findViewById(R.id.text_make_zhibo);
        assertEquals(IndexCoursePublishFragment.LABEL_START_LIVE, live.getText().toString());
        view.findViewById(R.id.btn_make_zhibo).performClick();
        // The type dialog appears asynchronously, so the test waits for it. Picking btn_zk and
        // submitting replaces it with the lengths dialog, whose title names the chosen type.
        waitUntil("the lesson type dialog", () -> ShadowDialog.getLatestDialog() instanceof LivePublishDialog);
        Dialog type = ShadowDialog.getLatestDialog();
        type.findViewById(R.id.btn_zk).performClick();
        type.findViewById(R.id.btn_submit).performClick();
        Dialog lengths = ShadowDialog.getLatestDialog();
        assertTrue(lengths instanceof TeachSettingDialog);
        assertEquals("主课", ((TextView) lengths.findViewById(R.id.tv_title)).getText().toString());
        lengths.findViewById(R.id.btn_submit).performClick();
        // Submitting the lengths flips the label to LABEL_STOP_LIVE and sets the server account's
        // online flag to "1". A second click on the same button turns the label back and the flag
        // to "0".
        waitUntil("online", () -> IndexCoursePublishFragment.LABEL_STOP_LIVE.equals(live.getText().toString()));
        assertEquals("已开启在线直播课", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.store().accounts.get("10001").online);

        view.findViewById(R.id.btn_make_zhibo).performClick();
        waitUntil("offline", () -> IndexCoursePublishFragment.LABEL_START_LIVE.equals(live.getText().toString()));
        assertEquals("0", server.store().accounts.get("10001").online);
    }

    @Test
    public void aPracticeTeacherHasNoMainLessonsAndGoesLiveForPracticeOnly() throws Exception {
        IndexCoursePublishFragment tab = publishTab(this, "13900000002");
        View view = tab.getView();
        // This account sees neither btn_make_zhuke nor btn_make_jigou. Its live button skips the
        // type dialog and goes straight to the lengths dialog.
        assertEquals(View.GONE, view.findViewById(R.id.btn_make_zhuke).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btn_make_jigou).getVisibility());
        view.findViewById(R.id.btn_make_zhibo).performClick();
        waitUntil("the lengths dialog", () -> ShadowDialog.getLatestDialog() instanceof TeachSettingDialog);
        Dialog lengths = ShadowDialog.getLatestDialog();
        assertEquals("陪练", ((TextView) lengths.findViewById(R.id.tv_title)).getText().toString());
        lengths.findViewById(R.id.btn_submit).performClick();
        waitUntil("online", () -> "1".equals(server.store().accounts.get("10002").online));
        // Searches every dialog shown during the test, not just the latest, so a LivePublishDialog
        // that was replaced would still be caught.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LivePublishDialog));
    }
}

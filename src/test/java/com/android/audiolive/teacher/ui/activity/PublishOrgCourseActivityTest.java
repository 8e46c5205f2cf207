/*
 * Follows an organisation course from the publish tab through to its invite. The org-publish
 * dialog opens a grid like the one for ordinary slots. Publishing tomorrow's 8:00 slot stores an
 * agency course with an unpaid order and starts the fee screen. The test marks the order paid in
 * the store and returns result code 100, which moves on to the success page and the course list.
 * Tapping a course there shares a WeChat web link. A second test shows that a course whose order
 * stays unpaid is left off the list.
 */
package com.android.audiolive.teacher.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.TeacherAppTest;
import com.android.audiolive.index.TeacherPublishTabTest;
import com.android.audiolive.index.ui.fragment.IndexCoursePublishFragment;
import com.android.audiolive.recharge.ui.activity.RechargeOrgActivity;
import com.android.audiolive.student.Rows;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An organisation course, its fee (paid from the wallet), the success page and the course list's invite. */
public class PublishOrgCourseActivityTest extends AppTestCase {

    @After
    public void closeMain() throws InterruptedException {
        // Closes the teacher's main shell after every test.
        TeacherAppTest.closeTeacherMain();
    }

    @Test
    public void anOrganisationCourseGoesToItsFeeAndOncePaidIsListedAndShared() throws Exception {
        IndexCoursePublishFragment tab = TeacherPublishTabTest.publishTab(this, "13900000001");
        tab.getView().findViewById(R.id.btn_make_jigou).performClick();
        // The org-course button opens a dialog first, and its publish button leads to the grid.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_org_publish).performClick();
        final PublishOrgCourseActivity publish = follow(tab.getActivity(), PublishOrgCourseActivity.class).get();
        waitUntil("the slots", () -> publish.courseAdapter.getData().size() == 126);
        // Reuses the shared index and time, so the slot clicked is tomorrow at 8:00.
        Rows.click(publish.findViewById(R.id.recycler_view), PublishCourseActivityTest.TOMORROW_8);
        publish.findViewById(R.id.btn_publish).performClick();
        waitUntil("the fee", () -> shadowOf(publish).peekNextStartedActivity() != null);

        Intent fee = shadowOf(publish).getNextStartedActivity();
        assertEquals(RechargeOrgActivity.class.getName(), fee.getComponent().getClassName());
        // The fee extra is a formatted amount string, not a number.
        assertEquals("30.00", fee.getStringExtra("course_fee"));
        Model.AgencyCourse course = server.store().agencyCourses.get(0);
        assertEquals(PublishCourseActivityTest.tomorrowAt8(), course.starttime);
        assertEquals(course.order_sn, fee.getStringExtra("order_sn"));
        // The order starts unpaid, and its order_sn is the one passed to the fee screen.
        assertFalse(server.store().orders.get(course.order_sn).paid);

        // The order is paid in the store before the result is delivered, so that the screens that
        // follow see it as paid.
        server.store().markPaid(course.order_sn);
        // Result code 100 from the fee screen makes the publish screen finish and start the
        // success page.
        shadowOf(publish).receiveResult(fee, 100, null);
        assertTrue(publish.isFinishing());
        PublishOrgSuccessActivity success = follow(publish, PublishOrgSuccessActivity.class).get();
        success.findViewById(R.id.btn_submit).performClick();
        final CourseOrgListActivity list = follow(success, CourseOrgListActivity.class).get();
        waitUntil("the course", () -> list.courseAdapter.getData().size() == 1);
        assertEquals(course.id, list.courseAdapter.getData().get(0).getCourse_id());

        // Cleared first so that the wait detects the share made by this click and not an earlier
        // one.
        ShareAction.lastShare = null;
        Rows.click(list.findViewById(R.id.recycler_view), 0);
        waitUntil("the invite", () -> ShareAction.lastShare != null);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.getPlatform());
        // The invite links to the server's agencycourse page for this course's id.
        assertEquals(server.url() + "/h5/agencycourse?course_id=" + course.id, ((UMWeb) ShareAction.lastShare.getMedia()).getUrl());
    }

    @Test
    public void aCourseWhoseFeeIsUnpaidIsNotListed() throws Exception {
        // Called only to log the teacher in; the course list is then built directly.
        TeacherPublishTabTest.publishTab(this, "13900000001");
        Model.AgencyCourse unpaid = new Model.AgencyCourse();
        unpaid.id = "8001";
        unpaid.teacher = "10001";
        unpaid.starttime = PublishCourseActivityTest.tomorrowAt8();
        // The order is created through newOrder and never marked paid.
        unpaid.order_sn = server.store().newOrder("agency", "10001", "30.00", 0, "机构课程费用").order_sn;
        server.store().agencyCourses.add(unpaid);
        final CourseOrgListActivity list = Robolectric.buildActivity(CourseOrgListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseOrgListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Even with the unpaid course in the store, the list shows its empty-state text.
        waitUntil("the empty list", () -> Rows.shows(rows, "您还没有发布机构课程"));
    }
}

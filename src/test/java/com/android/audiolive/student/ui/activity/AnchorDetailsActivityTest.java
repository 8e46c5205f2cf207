/*
 * Checks a teacher's details screen against the teacher records in the test server's store: the
 * profile texts, the certificate preview, following, sharing, and the links to the rating web page
 * and to the video list. openDetails() logs a student in, starts the screen with the teacher id in
 * the "id" extra, and waits until the course list has data as the sign that the teacher's info has
 * arrived; MakeCourseActivityTest reuses it to reach the booking grid. The share step reads
 * ShareAction.lastShare, a static field holding the last share started, so the test clears it
 * first.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MediaImagePreviewActivity;
import com.android.audiolive.student.Rows;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A teacher's details: profile, follow, share, rating page and video list. */
public class AnchorDetailsActivityTest extends AppTestCase {

    /** Logs in and opens the teacher's details as the feed's avatar does (LiveRouter, extra "id"). */
    public static AnchorDetailsActivity openDetails(AppTestCase test, String phone, String teacher) throws Exception {
        // The login comes first because the screen requests the teacher's info with the session
        // when it starts.
        test.loginStudent(phone);
        final AnchorDetailsActivity details = Robolectric.buildActivity(AnchorDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnchorDetailsActivity.class).putExtra("id", teacher)).setup().get();
        // A teacher with no courses never passes this wait, so tests must use teachers the store
        // gives courses.
        test.waitUntil("teacherinfo", () -> details.courseAdapter.getData().size() > 0);
        return details;
    }

    static String text(android.app.Activity a, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTeacherFollowsSharesAndOpensRatingsAndVideos() throws Exception {
        // Static state outlives a test, so without this reset the wait for the share could pass on
        // an earlier test's share.
        ShareAction.lastShare = null;
        final AnchorDetailsActivity details = openDetails(this, "13800000301", "10003");
        assertEquals("苏婉清", text(details, R.id.tv_nickname));
        assertEquals("中国音乐学院", text(details, R.id.record_school));
        assertEquals("可预约", text(details, R.id.view_state));
        assertEquals("2", text(details, R.id.course_video_nums));
        assertEquals("关注", text(details, R.id.btn_collect));
        // The certificate row opens the image preview on it.
        Rows.click((RecyclerView) details.findViewById(R.id.user_honour), 0);
        MediaImagePreviewActivity preview = follow(details, MediaImagePreviewActivity.class).get();
        // The "images" extra is a JSON array of absolute URLs built from the server's address.
        assertEquals("[\"" + server.url() + "/files/certificate.png\"]", preview.getIntent().getStringExtra("images"));
        assertEquals("1/1", text(preview, R.id.tv_index_num));

        details.findViewById(R.id.btn_collect).performClick();
        // The label flips only when the server has answered, so this wait orders the follows check
        // after the request.
        waitUntil("attentteacher", () -> "取消关注".equals(text(details, R.id.btn_collect)));
        assertEquals(List.of("10003"), server.store().accountByPhone("13800000301", "0").follows);

        details.findViewById(R.id.btn_share).performClick();
        // Item 1 of the share dialog's list is expected to be the WeChat target, as the platform
        // check below asserts.
        Rows.click((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1);
        waitUntil("the share", () -> ShareAction.lastShare != null);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.getPlatform());
        assertEquals(server.url() + "/h5/teacher?teacherid=10003", ((UMWeb) ShareAction.lastShare.getMedia()).getUrl());

        details.findViewById(R.id.btn_appraise).performClick();
        Intent web = shadowOf(details).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith(server.url()));
        // The rating URL starts with the server's address and ends with the teacher id as a query
        // parameter.
        assertTrue(web.getStringExtra("url").endsWith("appraise?teacherid=10003"));

        details.findViewById(R.id.btn_micro_more).performClick();
        Intent videos = shadowOf(details).getNextStartedActivity();
        assertEquals(AnchorCoursesActviity.class.getName(), videos.getComponent().getClassName());
        assertEquals("10003", videos.getStringExtra("teacher"));
        assertEquals("苏婉清", videos.getStringExtra("name"));
    }

    @Test
    public void anOnlineTeachersBadgeShowsOnline() throws Exception {
        // The teacher is set online before the screen opens, because the badge comes from the
        // details loaded at start.
        VerticalAnchorVideoAvtivityTest.goOnline(server.store(), "10003");
        AnchorDetailsActivity details = openDetails(this, "13800000302", "10003");
        assertEquals("在线", text(details, R.id.view_state));
        assertEquals(View.VISIBLE, details.findViewById(R.id.view_state).getVisibility());
    }
}

/*
 * Tests the teacher's micro-lesson screens, which the mine tab's row 12 opens in the debug build.
 * tapVideoShow sets the build type and taps that row, and openList does this for a joined
 * teacher's phone and follows the started list screen. pick answers the latest
 * startActivityForResult with a file written to the cache directory. fill and submit drive the
 * upload form, and upload chains them and waits for the form to finish. The tests cover an
 * unjoined phone being refused, a new teacher uploading two lessons, cover and video files
 * vanishing before submit, and playing and deleting a listed lesson.
 */
package com.android.audiolive.teacher.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.IndexMineFragmentTest;
import com.android.audiolive.index.MainActivityTest;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.fragment.IndexMineFragment;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.StudentUserDataActivityTest;
import com.android.audiolive.student.ui.activity.StudentUserDataActivity;
import com.android.audiolive.teacher.bean.MicroInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's micro-lessons: list, upload (video, cover, instrument), play, delete. */
public class UploadMicroCourseActivityTest extends AppTestCase {

    /** Logs this phone in to the debug build (app.type=debug) and taps its mine tab's 视频秀 row. */
    private MainActivity tapVideoShow(String phone) throws Exception {
        // The build type is set before the shell is started, so the shell reads it when it is
        // created.
        System.setProperty("app.type", "debug");
        MainActivity main = MainActivityTest.startMain(this, phone);
        IndexMineFragment mine = IndexMineFragmentTest.openMine(this, main);
        // The video-show entry is row 12 of the mine tab's list.
        IndexMineFragmentTest.tapRow(mine, 12);
        return main;
    }

    /** The micro-lesson list, as 视频秀 opens it for a joined teacher's phone. */
    private ActivityController<UploadMicroCourseActivity> openList() throws Exception {
        final MainActivity main = tapVideoShow("13900000001");
        // The list screen is started only after the joined check comes back, so the test waits for
        // it before following.
        waitUntil("the joined check", () -> nextStarted(main) != null);
        return follow(main, UploadMicroCourseActivity.class);
    }

    @Test
    public void aPhoneThatHasNotJoinedIsAskedToJoinFirst() throws Exception {
        MainActivity main = tapVideoShow("13800001201");
        waitUntil("the joined check", () -> "请入驻成功后再进行上传".equals(ShadowToast.getTextOfLatestToast()));
        // An unjoined phone gets the toast and no screen is started.
        assertNull(nextStarted(main));
    }

    /** Picks a file in the system picker the screen opened. */
    private void pick(Activity screen, String name, byte[] bytes) throws Exception {
        // The picker must already have been started for a result by the preceding button click; if
        // not, the test fails with "no picker".
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no picker", picker);
        // Writes the bytes to a file of that name in the app's cache directory, replacing any
        // earlier file with the same name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // Answers the picker with RESULT_OK and the file's URI as the data.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Picks a cover and a video on the screen the list opened, and the instrument if one is named, and fills in the title and text. */
    private MicroSelectedActivity fill(UploadMicroCourseActivity list, String instrument, String title) throws Exception {
        final MicroSelectedActivity upload = follow(list, MicroSelectedActivity.class).get();
        upload.findViewById(R.id.btn_upload_cover).performClick();
        pick(upload, "cover.png", server.store().file("cover.png"));
        upload.findViewById(R.id.btn_upload_video).performClick();
        pick(upload, "lesson.mp4", server.store().file("video.mp4"));
        if (instrument != null) {
            upload.findViewById(R.id.btn_music).performClick();
            android.widget.ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            int row = 0;
            // Walks the dialog's rows until one's text equals the instrument, so the name must be
            // among the choices the server returned.
            while (!instrument.equals(String.valueOf(choices.getAdapter().getItem(row)))) {
                row++;
            }
            // Clicks that row with no view; the form's music title must then show the chosen name.
            choices.performItemClick(null, row, row);
            assertEquals(instrument, ((TextView) upload.findViewById(R.id.title_music)).getText().toString());
        }
        ((EditText) upload.findViewById(R.id.et_title)).setText(title);
        ((EditText) upload.findViewById(R.id.et_content)).setText("三分钟学会");
        return upload;
    }

    private static void submit(MicroSelectedActivity upload) {
        upload.findViewById(R.id.btn_submit).performClick();
        // Submitting opens a confirmation dialog, and its own submit button sends the upload.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
    }

    /** Fills the screen the list opened and submits; the lesson is uploaded. */
    private void upload(UploadMicroCourseActivity list, String instrument, String title) throws Exception {
        final MicroSelectedActivity upload = fill(list, instrument, title);
        submit(upload);
        // The form finishes once the upload is done; the toast is checked after that.
        waitUntil("the upload", upload::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewTeachersVideosAreUploadedWithTheirInstrumentsAndListed() throws Exception {
        // A new phone that has joined as a teacher fills the first-login profile form, then opens 视频秀.
        synchronized (server.store()) {
            // A teacher record for the new phone under id 10006, so the joined check passes after
            // the first-login form.
            Model.Teacher joined = new Model.Teacher();
            joined.userid = "10006";
            joined.phone = "13800001202";
            joined.nickname = "新老师";
            server.store().teachers.add(joined);
        }
        System.setProperty("app.type", "debug");
        // A first login goes through the profile form, and the shell is followed from it once the
        // form is filled.
        ActivityController<StudentUserDataActivity> form = StudentUserDataActivityTest.firstLogin(this, "13800001202");
        StudentUserDataActivityTest.fill(this, form.get(), "新老师");
        final MainActivity main = follow(form.get(), MainActivity.class).get();
        form.pause().stop().destroy();
        IndexMineFragmentTest.tapRow(IndexMineFragmentTest.openMine(this, main), 12);
        waitUntil("the joined check", () -> nextStarted(main) != null);
        ActivityController<UploadMicroCourseActivity> screen = follow(main, UploadMicroCourseActivity.class);
        final UploadMicroCourseActivity list = screen.get();
        waitUntil("the empty list", () -> Rows.shows(list.findViewById(R.id.recycler_view), "暂无视频\n您还没有上传您的视频"));
        // The first keeps the default instrument.
        list.findViewById(R.id.btn_music_start).performClick();
        // No instrument is picked, so the form keeps its default; the row later shows that default
        // name.
        upload(list, null, "揉弦入门");
        Model.Upload stored = server.store().uploads.get(0);
        // The stored video has the same length as the seeded video.mp4 that was picked; the cover
        // is stored as a file too.
        assertEquals(server.store().file("video.mp4").length, server.store().file(stored.path).length);
        assertNotNull(server.store().file(stored.cover));
        // Pausing and resuming the list makes it load again, so the new lesson shows up.
        screen.pause().resume();
        waitUntil("the listed lesson", () -> list.microAdapter.getData().size() == 1);
        View row = Rows.row(list.findViewById(R.id.recycler_view), 0);
        assertEquals("揉弦入门", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals("小提琴", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_status).getVisibility());
        // The title bar's 上传 adds a second, with the instrument picked from the server's list.
        TextView more = (TextView) ((ViewGroup) list.findViewById(R.id.title_view)).getChildAt(2);
        // The third child of the title bar is the upload button, shown once the list has a lesson.
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("上传", more.getText().toString());
        more.performClick();
        upload(list, "大提琴", "音阶练习");
        screen.pause().resume();
        waitUntil("both listed", () -> list.microAdapter.getData().size() == 2);
        // Row 0 is now the second upload, so the newest lesson is listed first.
        row = Rows.row(list.findViewById(R.id.recycler_view), 0);
        assertEquals("音阶练习", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals("大提琴", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void aFailedCoverOrVideoUploadIsShownAndNothingIsSubmitted() throws Exception {
        final UploadMicroCourseActivity list = openList().get();
        ((ViewGroup) list.findViewById(R.id.title_view)).getChildAt(2).performClick();
        final MicroSelectedActivity upload = fill(list, null, "揉弦入门");
        // The cover file is gone by the time the video has been sent.
        assertTrue(new File(upload.getCoverPath()).delete());
        submit(upload);
        waitUntil("the failed cover", () -> "文件不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Then the video file too.
        ShadowToast.reset();
        assertTrue(new File(upload.getVideoPath()).delete());
        submit(upload);
        waitUntil("the failed video", () -> "文件不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt stored an upload, and the form stays open.
        assertTrue(server.store().uploads.isEmpty());
        assertFalse(upload.isFinishing());
    }

    @Test
    public void aListedLessonPlaysAndALongPressDeletesIt() throws Exception {
        // Seeds one upload in the store so the list has a row to play and delete.
        Model.Upload u = new Model.Upload();
        u.id = "9001";
        u.userid = "10001";
        u.title = "音阶练习";
        u.instrument_id = "3";
        u.cover = "cover.png";
        u.path = "video.mp4";
        u.intro = "每天十分钟";
        server.store().uploads.add(u);
        final UploadMicroCourseActivity list = openList().get();
        waitUntil("the listed lesson", () -> list.microAdapter.getData().size() == 1);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Rows.click(rows, 0);
        MicroVideoPlayerActivity player = follow(list, MicroVideoPlayerActivity.class).get();
        MicroInfo info = player.microInfo;
        assertEquals("9001", info.getId());
        // The player's path is the server URL plus /files/ plus the upload's path.
        assertEquals(server.url() + "/files/video.mp4", player.videoPath);

        // The long press must be handled (returns true), and its confirmation dialog's submit
        // button deletes the lesson.
        assertTrue(Rows.row(rows, 0).performLongClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        // Done only when both the store and the adapter are empty.
        waitUntil("the deletion", () -> server.store().uploads.isEmpty() && list.microAdapter.getData().isEmpty());
    }
}

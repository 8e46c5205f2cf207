/*
 * Drives the sheet-music screen and provides helpers that the update screen's tests reuse.
 * pickImage taps upload, lets the camera permission through and feeds the screen an image result;
 * bindChosen sends the chosen pages and waits for the screen to close; startedBy brings up the
 * screen that a manager call starts; papersOf reads the student's pages from the store. The tests
 * cover uploading and binding before a lesson, deleting pages opened from the mine tab, and the
 * countdown that starts the lesson without sheet music.
 */
package com.android.audiolive.student.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.permission.ui.activity.RuntimePermissionActivity;
import com.android.audiolive.room.ui.activity.RoomStudentActivity;
import com.android.audiolive.student.MineRows;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.ui.fragment.IndexCourseBeginFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.Model;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sheet-music screen: pick, upload, list, delete, bind, countdown. */
public class UploadMusicCourseActivityTest extends AppTestCase {

    /**
     * Taps the title bar's upload button of a sheet-music screen, lets the camera permission
     * through and picks an image (the seeded cover) in the system picker.
     */
    public static void pickImage(AppTestCase test, Store store, Activity screen) throws Exception {
        // Child 2 of the title bar is the upload button; it must be visible, or the click would do
        // nothing.
        android.view.View upload = ((ViewGroup) screen.findViewById(R.id.title_view)).getChildAt(2);
        assertEquals(android.view.View.VISIBLE, upload.getVisibility());
        upload.performClick();
        // Granting CAMERA before the permission screen comes up lets it finish at once, which the
        // next assert checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<RuntimePermissionActivity> permission = test.follow(screen, RuntimePermissionActivity.class);
        assertTrue(permission.get().isFinishing());
        // Finishing the permission screen's lifecycle leaves the sheet-music screen's picker
        // request as the next started activity.
        permission.pause().stop().destroy();
        // The picker was started for a result from the screen itself, so its intent is read from
        // the screen's shadow.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no picker", picker);
        // Writes the store's cover.png bytes to score.png in the cache directory, so the returned
        // Uri points at a real file to upload.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "score.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(store.file("cover.png"));
        }
        // Delivers RESULT_OK with the file's Uri, matched to the picker's request, which starts
        // the upload.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** Sends the chosen pages with the screen's submit button and its confirm dialog; waits until the screen closes. */
    public static void bindChosen(AppTestCase test, final Activity screen) throws Exception {
        screen.findViewById(R.id.btn_submit).performClick();
        // The screen's submit opens a confirm dialog, and its own btn_submit sends the bind.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        test.waitUntil("the bind", screen::isFinishing);
    }

    /** The screen MusicCoverUploadManager starts (from the application) when `start` runs, brought up. */
    public static <T extends Activity> ActivityController<T> startedBy(Class<T> screen, Runnable start) {
        // Drains every activity started earlier from the application, so the one read after
        // start.run() is the one it started; the loop body is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens started before
        }
        start.run();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create through resume on the screen built from that intent.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The user's pages on the server, oldest first. */
    public static List<Model.Paper> papersOf(Store store, Model.Account a) {
        List<Model.Paper> out = new ArrayList<>();
        // Holds the store's monitor while walking papers, so any code that also locks the store
        // cannot change the list during the scan.
        synchronized (store) {
            // Keeps the store's order, which is oldest first, filtered to this account's userid.
            for (Model.Paper p : store.papers) {
                if (a.userid.equals(p.userid)) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    @Test
    public void beforeTheLessonAPickedPageIsUploadedAndBoundToIt() throws Exception {
        Model.Account student = loginStudent("13800000611");
        Model.Lesson lesson = IndexCourseBeginFragmentTest.book(server.store(), student, 3600);
        MainActivity main = IndexCourseBeginFragmentTest.startMain();
        // Opens class tab 1 with the booked lesson in row 0, whose upload button leads to this
        // screen.
        RecyclerView list = IndexCourseBeginFragmentTest.openClassTab(this, main, 1);
        Rows.row(list, 0).findViewById(R.id.view_btn_upload).performClick();
        ActivityController<UploadMusicCourseActivity> controller = follow(main, UploadMusicCourseActivity.class);
        final UploadMusicCourseActivity screen = controller.get();
        // An empty view count of 1 shows the list loaded with no pages.
        waitUntil("the empty list", () -> screen.adapter.getEmptyViewCount() == 1);

        pickImage(this, server.store(), screen);
        waitUntil("the uploaded page", () -> screen.adapter.getData().size() == 1);
        Model.Paper page = papersOf(server.store(), student).get(0);
        assertNotNull(server.store().file(page.paper));
        // The adapter holds the page's full path, and the store's stored name is its ending.
        assertTrue(screen.adapter.getData().get(0).getPaper().endsWith(page.paper));

        Rows.click((RecyclerView) screen.findViewById(R.id.recycler_view), 0);
        bindChosen(this, screen);
        // Row 0 was chosen and bound, so the lesson holds exactly the uploaded page.
        assertEquals(Arrays.asList(page.id), lesson.papers);
    }

    @Test
    public void myScoresFromTheMineTabAreDeletedDownToTheEmptyList() throws Exception {
        // Row 9 of the mine tab opens this screen; both pages are added before the screen loads
        // its list.
        MainActivity main = MineRows.open(this, "13800000612", 9);
        Model.Account student = server.store().accountByPhone("13800000612", "0");
        Model.Paper older = IndexCourseBeginFragmentTest.paper(server.store(), student);
        Model.Paper newer = IndexCourseBeginFragmentTest.paper(server.store(), student);
        final UploadMusicCourseActivity screen = follow(main, UploadMusicCourseActivity.class).get();
        waitUntil("my two pages", () -> screen.adapter.getData().size() == 2);
        RecyclerView pages = screen.findViewById(R.id.recycler_view);
        // The screen lists the newest page first, the reverse of papersOf.
        assertEquals(newer.id, screen.adapter.getData().get(0).getId());

        Rows.row(pages, 0).findViewById(R.id.btn_delete).performClick();
        waitUntil("one page left", () -> screen.adapter.getData().size() == 1);
        // Deleting row 0 removed the newer page on the server, leaving only the older one.
        assertEquals(Arrays.asList(older), papersOf(server.store(), student));
        Rows.row(pages, 0).findViewById(R.id.btn_delete).performClick();
        waitUntil("the empty list", () -> screen.adapter.getData().isEmpty() && screen.adapter.getEmptyViewCount() == 1);
        assertTrue(papersOf(server.store(), student).isEmpty());
        // The screen stays open when its list becomes empty.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void whenTheCountdownRunsOutTheLessonStartsWithoutSheetMusic() throws Exception {
        Model.Account student = loginStudent("13800000613");
        // Books the lesson with -60 as its offset, so joining the room goes through the
        // sheet-music screen with a countdown.
        Model.Lesson lesson = IndexCourseBeginFragmentTest.book(server.store(), student, -60);
        MainActivity main = IndexCourseBeginFragmentTest.startMain();
        RecyclerView list = IndexCourseBeginFragmentTest.openClassTab(this, main, 1);
        Rows.row(list, 0).findViewById(R.id.view_btn_join_room).performClick();
        waitUntil("the sheet-music screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<UploadMusicCourseActivity> upload = follow(main, UploadMusicCourseActivity.class);
        // After 60 seconds on the main looper the screen is still open and its title shows the
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(upload.get().isFinishing());
        String title = ((android.widget.TextView) ((ViewGroup) upload.get().findViewById(R.id.title_view)).getChildAt(1)).getText().toString();
        // The title must be plain text with no markup left in it, between the fixed prefix and
        // suffix.
        assertTrue(title, title.startsWith("请上传乐谱,") && title.endsWith("后开始课程") && !title.contains("<"));
        // A further 122 seconds, 182 in all, and the countdown has run out and the screen
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
        assertTrue(upload.get().isFinishing());
        upload.pause().stop().destroy();

        // When the countdown ends, the main activity starts RoomStudentActivity for the lesson's
        // id, and no pages are bound.
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(RoomStudentActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(lesson.id, room.getStringExtra("course_id"));
        assertTrue(lesson.papers.isEmpty());
    }
}

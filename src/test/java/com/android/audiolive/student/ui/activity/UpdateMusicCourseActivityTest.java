/*
 * Drives the screen that replaces a booked lesson's sheet music, reached through
 * MusicCoverUploadManager.startUpdateMusicCourse. Each test books a lesson, binds pages to it in
 * the store, brings up the screen with UploadMusicCourseActivityTest.startedBy and waits until the
 * bound pages are listed. It then changes the choice, uploads a page with pickImage, sends the
 * choice with bindChosen and checks the lesson's paper ids on the server.
 */
package com.android.audiolive.student.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.ui.fragment.IndexCourseBeginFragmentTest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import app.course.presenter.CourseListCallback;
import app.upload.presenter.MusicCoverUploadManager;
import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Changing a lesson's sheet music: drop a bound page, upload and choose another, bind. */
public class UpdateMusicCourseActivityTest extends AppTestCase {

    @Test
    public void theChosenPagesReplaceTheLessonsMusic() throws Exception {
        Model.Account student = loginStudent("13800000631");
        Model.Lesson lesson = IndexCourseBeginFragmentTest.book(server.store(), student, 3600);
        Model.Paper dropped = IndexCourseBeginFragmentTest.paper(server.store(), student);
        Model.Paper kept = IndexCourseBeginFragmentTest.paper(server.store(), student);
        // The lesson starts with two pages bound, dropped then kept.
        lesson.papers.addAll(Arrays.asList(dropped.id, kept.id));
        // A one-element array lets the anonymous callback record its result for the assert at the
        // end.
        final boolean[] done = new boolean[1];
        // startedBy clears earlier started screens, runs the manager's start call and builds the
        // screen it started with that intent.
        ActivityController<UpdateMusicCourseActivity> controller = UploadMusicCourseActivityTest.startedBy(UpdateMusicCourseActivity.class,
                () -> MusicCoverUploadManager.getInstance().startUpdateMusicCourse(lesson.id, new CourseListCallback() {
                    @Override
                    public void onStateChanged(boolean success) {
                        done[0] = success;
                    }
                }));
        final UpdateMusicCourseActivity screen = controller.get();
        waitUntil("the bound pages", () -> screen.adapter.getData().size() == 2);
        RecyclerView pages = screen.findViewById(R.id.recycler_view);
        // The bound pages start out chosen, so tapping row 0 unchooses the dropped page; the final
        // list holds only kept and the upload.
        Rows.click(pages, 0);

        UploadMusicCourseActivityTest.pickImage(this, server.store(), screen);
        waitUntil("the uploaded page", () -> screen.adapter.getData().size() == 3);
        // papersOf lists the student's pages oldest first: dropped, kept, then the upload at index
        // 2.
        Model.Paper uploaded = UploadMusicCourseActivityTest.papersOf(server.store(), student).get(2);
        Rows.click(pages, 2);
        UploadMusicCourseActivityTest.bindChosen(this, screen);
        controller.pause().stop().destroy();

        // The bound ids keep the row order: kept first, then the uploaded page.
        assertEquals(Arrays.asList(kept.id, uploaded.id), lesson.papers);
        // The manager's callback reported success once the bind finished.
        assertTrue(done[0]);
    }

    @Test
    public void aPageUploadedAfterTheLastOneIsDeletedIsBoundAlone() throws Exception {
        Model.Account student = loginStudent("13800000632");
        Model.Lesson lesson = IndexCourseBeginFragmentTest.book(server.store(), student, 3600);
        lesson.papers.add(IndexCourseBeginFragmentTest.paper(server.store(), student).id);
        ActivityController<UpdateMusicCourseActivity> controller = UploadMusicCourseActivityTest.startedBy(UpdateMusicCourseActivity.class,
                () -> MusicCoverUploadManager.getInstance().startUpdateMusicCourse(lesson.id, new CourseListCallback() {
                }));
        final UpdateMusicCourseActivity screen = controller.get();
        waitUntil("the bound page", () -> screen.adapter.getData().size() == 1);
        RecyclerView pages = screen.findViewById(R.id.recycler_view);
        // Deleting the only bound page removes it from the server as well, so the list empties.
        Rows.row(pages, 0).findViewById(R.id.btn_delete).performClick();
        waitUntil("the deletion", () -> screen.adapter.getData().isEmpty());

        UploadMusicCourseActivityTest.pickImage(this, server.store(), screen);
        waitUntil("the uploaded page", () -> screen.adapter.getData().size() == 1);
        Rows.click(pages, 0);
        UploadMusicCourseActivityTest.bindChosen(this, screen);
        controller.pause().stop().destroy();

        // The deleted page is gone from the store, so index 0 of papersOf is the uploaded page,
        // and it alone is bound.
        assertEquals(List.of(UploadMusicCourseActivityTest.papersOf(server.store(), student).get(0).id), lesson.papers);
    }
}

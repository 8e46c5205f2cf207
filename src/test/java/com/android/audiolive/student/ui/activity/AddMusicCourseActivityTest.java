/*
 * Checks the sheet-music screen a room opens for a lesson. Pages already bound to the lesson load
 * as rows, an image picked on the screen is uploaded as a new page, and binding the chosen rows
 * adds the new page to the lesson and reports only that page to the caller's callback. The lesson,
 * the bound paper and the student are created in the test server's store. The helpers of
 * UploadMusicCourseActivityTest start the screen through the manager call, feed it an image and
 * press bind.
 */
package com.android.audiolive.student.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.ui.fragment.IndexCourseBeginFragmentTest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.course.presenter.CourseListCallback;
import app.upload.presenter.MusicCoverUploadManager;
import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A lesson's sheet music in the room: the bound pages stay, an uploaded page is added. */
public class AddMusicCourseActivityTest extends AppTestCase {

    @Test
    public void anUploadedPageIsAddedToTheLessonsBoundOnes() throws Exception {
        Model.Account student = loginStudent("13800000621");
        Model.Lesson lesson = IndexCourseBeginFragmentTest.book(server.store(), student, -60);
        Model.Paper bound = IndexCourseBeginFragmentTest.paper(server.store(), student);
        // Adding the paper id to lesson.papers is what makes it a bound page when the screen
        // loads.
        lesson.papers.add(bound.id);
        // Filled by the callback; it is final so the anonymous class can use it.
        final List<MusicCourseInfo> added = new ArrayList<>();
        // as the student's room does once it has joined the lesson
        ActivityController<AddMusicCourseActivity> controller = UploadMusicCourseActivityTest.startedBy(AddMusicCourseActivity.class,
                () -> MusicCoverUploadManager.getInstance().startAddMusicCourse(lesson.id, new CourseListCallback() {
                    @Override
                    public void onCoursesLoaded(List<MusicCourseInfo> courses) {
                        // Receives what the manager reports after binding; the end of the test
                        // expects only the uploaded page here, not the bound one.
                        added.addAll(courses);
                    }
                }));
        final AddMusicCourseActivity screen = controller.get();
        // Loading is asynchronous, so the test waits for the single bound row before tapping it.
        waitUntil("the bound page", () -> screen.adapter.getData().size() == 1);
        RecyclerView pages = screen.findViewById(R.id.recycler_view);
        Rows.click(pages, 0);
        // A tap on a bound row is expected to leave it selected.
        assertTrue("a bound page stays chosen", screen.adapter.getData().get(0).isSelected());

        UploadMusicCourseActivityTest.pickImage(this, server.store(), screen);
        waitUntil("the uploaded page", () -> screen.adapter.getData().size() == 2);
        // The student's second paper is the one the upload created, since the bound paper was made
        // first.
        Model.Paper uploaded = UploadMusicCourseActivityTest.papersOf(server.store(), student).get(1);
        Rows.click(pages, 1);
        UploadMusicCourseActivityTest.bindChosen(this, screen);
        // Destroying the screen is done before the checks, so they run on what the bind left in
        // the store and in the callback list.
        controller.pause().stop().destroy();

        // The bound page stays first and the uploaded one is appended after it.
        assertEquals(Arrays.asList(bound.id, uploaded.id), lesson.papers);
        assertEquals(1, added.size());
        assertEquals(uploaded.id, added.get(0).getId());
    }
}

/*
 * Launches the music-course upload, update and add screens and relays outcomes to whoever launched
 * them. Every start path stores the caller's CourseListCallback in the shared listener field, then
 * starts an activity with string extras. The notify methods forward to that stored listener, so
 * only the most recent caller hears results until clearListener drops it. The convenience methods
 * fill fixed strings and delegate to the three methods that build intents.
 */
package app.upload.presenter;

import android.content.Intent;

import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.student.ui.activity.AddMusicCourseActivity;
import com.android.audiolive.student.ui.activity.UpdateMusicCourseActivity;
import com.android.audiolive.student.ui.activity.UploadMusicCourseActivity;
import com.android.comlib.manager.LibApplication;

import app.course.presenter.CourseListCallback;

import java.util.List;

public class MusicCoverUploadManager {
    public static final String TAG = "UploadMusicCoverManager";
    /**
     * Created lazily in getInstance under the class lock; volatile makes the published reference
     * visible to other threads.
     */
    public static volatile MusicCoverUploadManager instance;
    /**
     * Each start method overwrites this, so launching a second screen replaces the first caller's
     * callback.
     */
    public CourseListCallback listener;

    public static MusicCoverUploadManager getInstance() {
        synchronized (MusicCoverUploadManager.class) {
            synchronized (MusicCoverUploadManager.class) {
                if (instance == null)
                    instance = new MusicCoverUploadManager();
            }
        }
        return instance;
    }

    public void startCoverUpload(CourseListCallback listener) {
        // Trace: startUploadMusicCourseForTeacher("0","0") calls
        // startUploadMusicCourse("0","0",""), giving extras cid "0", teacher "", is_selected "0",
        // and empty is_down, is_make_course and disable_camera.
        this.startUploadMusicCourseForTeacher("0", "0", listener);
    }


    public void startUpdateMusicCourse(String courseID, CourseListCallback listener) {
        // Ends in UpdateMusicCourseActivity with cid set to courseID, is_selected "1" and
        // disable_camera "1".
        startUpdateMusicCourseWithFlag(courseID, "1", listener);
    }

    public void startUploadMusicCourse(String courseID, String disableRecord, String disableMusic, CourseListCallback listener) {
        this.startUploadMusicCourseWithFlags(courseID, "", disableRecord, disableMusic, "", "", listener);
    }

    public void startUploadMusicCourseForTeacher(String disableRecord, String disableMusic, CourseListCallback listener) {
        // Arguments shift one place: disableRecord fills courseID, disableMusic fills
        // disableRecord, and an empty string fills disableMusic.
        startUploadMusicCourse(disableRecord, disableMusic, "", listener);
    }

    public void startUpdateMusicCourseWithFlag(String is_video, String disable_camera, CourseListCallback listener) {
        this.listener = listener;
        Intent intent = new Intent(LibApplication.getInstance().getContext(), UpdateMusicCourseActivity.class);
        intent.putExtra("cid", is_video);
        intent.putExtra("is_selected", "1");
        intent.putExtra("disable_camera", disable_camera);
        // The context comes from LibApplication rather than a calling Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK when the starting context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LibApplication.getInstance().getContext().startActivity(intent);
    }

    public void startUploadMusicCourseWithFlags(String courseID, String disableRecord, String disableMusic,
                                                String isForMakeCourse, String courseName, String disable_camera,
                                                CourseListCallback listener) {
        this.listener = listener;
        Intent intent = new Intent(LibApplication.getInstance().getContext(), UploadMusicCourseActivity.class);
        // Each parameter goes under the key on its line, whatever the parameter is called, so
        // callers must pass values in this positional order.
        intent.putExtra("cid", courseID);
        intent.putExtra("teacher", disableRecord);
        intent.putExtra("is_selected", disableMusic);
        intent.putExtra("is_down", isForMakeCourse);
        intent.putExtra("is_make_course", courseName);
        intent.putExtra("disable_camera", disable_camera);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LibApplication.getInstance().getContext().startActivity(intent);
    }

    /**
     * After this, notify calls do nothing until a start method registers a new listener.
     */
    public void clearListener() {
        listener = null;
    }

    public void startAddMusicCourse(String disableRecord, CourseListCallback listener) {
        this.startAddMusicCourseWithFlag(disableRecord, "", listener);
    }

    public void startAddMusicCourseWithFlag(String is_video, String disable_camera, CourseListCallback listener) {
        this.listener = listener;
        Intent intent = new Intent(LibApplication.getInstance().getContext(), AddMusicCourseActivity.class);
        intent.putExtra("cid", is_video);
        intent.putExtra("is_selected", "1");
        intent.putExtra("disable_camera", disable_camera);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LibApplication.getInstance().getContext().startActivity(intent);
    }

    public void notifyUploadResult(boolean status) {
        if (listener != null)
            listener.onStateChanged(status);
    }

    public void notifyMusicCourses(List<MusicCourseInfo> infos) {
        if (listener != null)
            listener.onCoursesLoaded(infos);
    }

    public CourseListCallback getListener() {
        return listener;
    }
}

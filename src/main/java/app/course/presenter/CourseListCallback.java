/*
 * Abstract callback whose handlers do nothing by default, so a subclass overrides only the
 * course-list or switch-state event it needs.
 */
package app.course.presenter;

import com.android.audiolive.room.bean.MusicCourseInfo;

import java.util.List;

public abstract class CourseListCallback {
    public void onCoursesLoaded(List<MusicCourseInfo> courses) {
    }

    public void onStateChanged(boolean switchOn) {

    }
}

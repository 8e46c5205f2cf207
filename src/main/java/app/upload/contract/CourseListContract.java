/*
 * Declares the teacher-course list screen. The presenter loads courses and bookable items by
 * filter, by teacher or by page, and the view receives them as CourseDataItem and MediaInfo lists.
 */
package app.upload.contract;

import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.MediaInfo;

import java.util.List;

import app.base.PagerContract;

/**
 * 教师课程
 */
public interface CourseListContract {

    interface CourseListView extends PagerContract.ViewCallback {
        void showCourses(List<CourseDataItem> courseDataItems);

        void showMakes(List<MediaInfo> mediaInfos);

        /**
         * Receives the page number being loaded rather than a flag string.
         */
        void showLoadingView(int page);
    }

    interface CourseListPresenter<T> extends PagerContract.PresenterView<T> {
        void loadCourses(String type, String instrument, String grade, int page);

        void loadMakes(String type, String instrument, String grade, String teacher);

        void refreshCourses(int page);

        void loadMakesByPage(String teacherID, int page);
    }
}

/*
 * Declares the presenter and view pair for the course list: the presenter loads courses, and the
 * view shows a loading state and the returned CourseOriItem list.
 */
package app.teacher.contract;

import app.base.PagerContract;
import com.android.audiolive.teacher.bean.CourseOriItem;

import java.util.List;

/**
 * 我的课程
 */

public interface CourseContract {

    interface CoursePresenter<T> extends PagerContract.PresenterView<T> {
        void loadCourses();
    }

    interface CourseView extends PagerContract.ViewCallback {
        void showLoadingView();

        void showCourseValues(List<CourseOriItem> courseValues);
    }
}

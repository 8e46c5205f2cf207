/*
 * Pairs the open-course view with its presenter: loadBeginCourses answers through showBeginCourses
 * or the inherited view callbacks.
 */
package app.upload.contract;

import com.android.audiolive.student.bean.BeginCourseInfo;

import java.util.List;

import app.base.PagerContract;

/**
 * 正在开放课程
 */
public interface BeginCourseContract {

    interface BeginCourseView extends PagerContract.ViewCallback {
        void showBeginCourses(List<BeginCourseInfo> beginCourseInfos);

        /**
         * Takes a flag string; BeginCoursePresenterImpl passes an empty one.
         */
        void showLoadingView(String flag);
    }

    interface BeginCoursePresenter<T> extends PagerContract.PresenterView<T> {
        void loadBeginCourses();
    }
}

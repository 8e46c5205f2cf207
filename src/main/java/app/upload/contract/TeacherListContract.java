/*
 * Declares the teacher list screen. It has a no-argument load for hot teachers, delivered as
 * strings, and an indexed load delivered as MediaInfo.
 */
package app.upload.contract;

import com.android.audiolive.student.bean.MediaInfo;

import java.util.List;

import app.base.PagerContract;

/**
 * 教师列表
 */
public interface TeacherListContract {

    interface TeacherListView extends PagerContract.ViewCallback {
        void showTeachers(List<MediaInfo> mediaInfos);

        void showHotTeachers(List<String> hots);

        /**
         * The loading hook receives the page number.
         */
        void showLoadingView(int page);
    }

    interface TeacherListPresenter<T> extends PagerContract.PresenterView<T> {
        void loadHotTeachers();

        void loadTeachers(String StudentListActivity, int index);
    }
}

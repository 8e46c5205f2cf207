/*
 * Declares the accompaniment detail screen: loading by id yields a MusicCourseInfo list for the
 * view.
 */
package app.upload.contract;

import com.android.audiolive.room.bean.MusicCourseInfo;

import java.util.List;

import app.base.PagerContract;

/**
 * 伴奏详情
 */
public interface MusicCourseContract {

    interface MusicCourseView extends PagerContract.ViewCallback {

        void showLoadingView();

        void showCourseMusic(List<MusicCourseInfo> infos);
    }

    interface MusicCoursePresenter<T> extends PagerContract.PresenterView<T> {
        void loadMusicCourse(String id);
    }
}

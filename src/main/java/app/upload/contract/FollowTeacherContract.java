/*
 * Declares the followed-teachers screen: the presenter loads one page by number, and the view
 * shows it as a FollowTearchsInfo list.
 */
package app.upload.contract;

import com.android.audiolive.student.bean.FollowTearchsInfo;

import java.util.List;

import app.base.PagerContract;

/**
 * 我的关注
 */
public interface FollowTeacherContract {

    interface FollowTeacherView extends PagerContract.ViewCallback {
        void showFollows(List<FollowTearchsInfo> followTeachers);

        void showLoadingView();
    }

    interface FollowTeacherPresenter<T> extends PagerContract.PresenterView<T> {

        void loadFollowTeachers(int pageNum);

    }
}

/*
 * Pairs a live comment view with its presenter: the presenter loads a course's comments and
 * submits a report for it, and the view shows the loaded data, a loading state, or the post
 * result.
 */
package app.room.contract;

import app.base.PagerContract;

import com.android.audiolive.bean.CallResult;
import com.android.audiolive.student.bean.LiveCommentData;
import com.android.audiolive.teacher.bean.CourseReportParams;

public interface LiveCommentContract {

    interface LiveCommentView extends PagerContract.ViewCallback {

        void showReportInfo(LiveCommentData commentData);

        void showPostSuccess(CallResult result);

        void showLoadingView();

    }

    interface LiveCommentPresenter<T> extends PagerContract.PresenterView<T> {

        void loadComments(String courseId);

        void submitReport(String courseId, CourseReportParams param);

    }
}

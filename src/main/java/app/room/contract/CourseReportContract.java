/*
 * Pairs a report screen view with its presenter: the presenter fetches a course's report info,
 * points and paper list by course id and submits a report under an order number, and the view
 * shows each result, a loading message, or an error with code, message and source.
 */
package app.room.contract;

import app.base.PagerContract;

import com.android.audiolive.bean.CallResult;
import com.android.audiolive.room.bean.CoursePoint;
import com.android.audiolive.teacher.bean.CourseReportInfo;
import com.android.audiolive.teacher.bean.CourseReportParams;

import java.util.List;

public interface CourseReportContract {

    interface CourseReportView extends PagerContract.ViewCallback {

        void showReportInfo(CourseReportInfo reportInfo);

        void showCoursePoint(CoursePoint coursePoint);

        void showCoursePaperps(List<String> reportPaperps);

        void showPostSuccess(CallResult result);

        void showLoadingView(String message);

        void showErrorView(String code, String message, String source);

    }

    interface CourseReportPresenter<T> extends PagerContract.PresenterView<T> {

        void loadReportInfo(String courseId);

        void loadCoursePoint(String courseId);

        void loadCoursePaper(String courseId);

        void submitReport(String orderNo, CourseReportParams params);

    }
}

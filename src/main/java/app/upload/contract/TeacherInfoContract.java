/*
 * Declares the teacher detail screen that TeacherInfoPresenterImpl serves: profile data goes to
 * showUserInfo and course data to showCourseAnchor.
 */
package app.upload.contract;

import com.android.audiolive.student.bean.AnchorInfo;
import com.android.audiolive.student.bean.CourseAnchorData;

import app.base.PagerContract;

/**
 * 教师详情
 */
public interface TeacherInfoContract {

    interface TeacherInfoView extends PagerContract.ViewCallback {
        void showUserInfo(AnchorInfo anchorInfo);

        void showCourseAnchor(CourseAnchorData courseAnchorData);

        /**
         * Takes no flag, so both presenter loads show the same loading state.
         */
        void showLoadingView();
    }

    interface TeacherInfoPresenter<T> extends PagerContract.PresenterView<T> {
        void loadAnchorInfo(String teacherID);

        void loadCourseAnchor(String teacher,String type,String instrument_id);
    }
}

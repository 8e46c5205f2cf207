/*
 * Declares the course-publishing flow between presenter and view. It covers listing publishable
 * items, querying an identity type, loading weeks for a chosen time, and submitting the booking.
 * Each load has a matching show callback, and submission has its own success and error callbacks
 * besides the inherited ones.
 */
package app.upload.contract;

import com.android.audiolive.student.bean.MakeCourseResult;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;

import java.util.List;

import app.base.PagerContract;

/**
 * 发布课程
 */
public interface MakeCourseContract {

    interface MakeCoursePresenter<T> extends PagerContract.PresenterView<T> {
        void loadPublishLists();

        void loadIdentityType(String modelID, String modeID);

        void loadWeeks(String modelID, String selTime, String acrossSemester);

        /**
         * The chosen weeks travel as the same WeekInfo type that showWeeks delivers.
         */
        void submitMakeCourse(String modelID, String id, List<WeekInfo> weekInfo);
    }

    interface MakeCourseView extends PagerContract.ViewCallback {
        void showPublishLists(List<PublishInto> publishLists);

        void showIdentityType(String type);

        void showWeeks(List<WeekInfo> weekInfos);

        void showMakeCourseSuccess(MakeCourseResult makeCourseResult);

        void showMakeCourseError(String code, String msg);

        void showLoadingView(String flag);
    }

}

/*
 * Declares the presenter and view pair for publishing courses: lookups of the identity type and
 * the OrgOlder info by organisation id, saving weeks and a weekly schedule for a course, and
 * unpublishing, with view callbacks for the results.
 */
package app.teacher.contract;

import app.base.PagerContract;
import com.android.audiolive.recharge.bean.OrgOlder;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;

import java.util.List;

/**
 * 发布课程
 */

public interface PublishContract {

    interface PublishPresenter<T> extends PagerContract.PresenterView<T> {
        void loadIdentityType(String orgId);

        void loadOrgOlderInfo(String orgId);

        void saveWeeks(List<WeekInfo> weekInfoList);

        /**
         * Takes the organisation and course ids along with the week list, while saveWeeks takes
         * the list alone.
         */
        void saveWeekSchedule(String orgId, String courseId, List<WeekInfo> weekInfoList);

        void unpublish();
    }

    interface PublishView extends PagerContract.ViewCallback {
        void showLoadingView(String code);

        void showIdentityType(String identyTypes);

        void showOrgOlderInfo(OrgOlder orgOlder);

        void showWeeks(List<WeekInfo> dateChanges);

        void showPublisError(String code, String msg);

        void showPublishLists(List<PublishInto> publishIntos,boolean isRefresh);

        void showUnPublishSuccess();

    }
}

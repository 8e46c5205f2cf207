/*
 * Pairs a presenter that loads one day's courses and a date list, locally or remotely, with a view
 * that shows each result or a loading state.
 */
package app.contract;

import app.base.PagerContract;

import com.android.audiolive.index.bean.CourseScheduleInfo;
import com.android.audiolive.index.bean.DateSchooItem;

import java.util.List;

/**
 * describe: 排课界面契约
 */

public interface ScheduleContract {
    interface View2 extends PagerContract.ViewCallback {
        void showSchedule(List<CourseScheduleInfo> datas);
        /**
         * Receives the requested date string back along with the error, so the view can tell which
         * day failed.
         */
        void showScheduleError(String errorId, String msg, String datestr);
        /**
         * 显示日期item
         */
        void showDates(List<DateSchooItem> dateItems, boolean isRemoteData);

        void showLoadingView();
    }

    interface Presenter<T> extends PagerContract.PresenterView<T> {
        void loadDaySchedule(String datestr);
        /**
         * 加载本地日期
         */
        void showCachedDates();
        /**
         * 加载远程日期
         */
        void loadDateList();
    }
}

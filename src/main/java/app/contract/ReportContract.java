/*
 * Pairs a presenter that loads teaching report items for a month and an int index with a view that
 * shows the items and takes an index for its loading state.
 */
package app.contract;

import app.base.PagerContract;

import com.android.audiolive.index.bean.TeachReportItem;

import java.util.List;

/**
 * describe: 课时统计契约
 */

public interface ReportContract {
    interface View2 extends PagerContract.ViewCallback {
        void showTeachReport(List<TeachReportItem> reportItem);

        void showLoadingView(int index);
    }

    interface Presenter<T> extends PagerContract.PresenterView<T> {
        void loadTeachReport(String month, int index);
    }
}

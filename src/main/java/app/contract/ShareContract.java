/*
 * Pairs a presenter that loads share details and submits a share with extra parameters with a view
 * that shows the details, the share result and a loading state.
 */
package app.contract;

import app.base.PagerContract;

import com.android.audiolive.bean.ShareDetails;
import com.android.audiolive.bean.ShareResult;

/**
 * describe: 推荐界面契约
 */

public interface ShareContract {
    interface View2 extends PagerContract.ViewCallback {
        void showLoadingView();

        void showShareDetails(ShareDetails shareInfo);

        void showShareResult(ShareResult shareResult);
    }

    interface Presenter<T> extends PagerContract.PresenterView<T> {
        void loadShareDetails();
        void submitShare(String extraParams);
    }
}

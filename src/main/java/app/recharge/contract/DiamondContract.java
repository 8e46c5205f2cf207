/*
 * Pairs a paged diamond-record query with its screen: the presenter loads one page for a user and
 * an optional type, and the view shows a loading state, then the list.
 */
package app.recharge.contract;

import app.base.PagerContract;
import com.android.audiolive.recharge.bean.DiamondInfo;

import java.util.List;

public interface DiamondContract {

    interface View2 extends PagerContract.ViewCallback{
        void showLoadingView();

        void showDiamonds(List<DiamondInfo> infos);

    }


    interface Presenter<T> extends PagerContract.PresenterView<T> {

        /**
         * 查询钻石记录
         * @param userId
         * @param type
         * @param page
         */
        void loadDiamonds(String userId, String type, int page);

    }

}

/*
 * Splits the personal info screen into a view that shows login info, a list of menu items and a
 * loading state, and a presenter with one load method for each of the two kinds of data.
 */
package app.contract;

import app.base.PagerContract;

import com.android.audiolive.index.bean.MineItem;
import com.android.audiolive.start.bean.LoginInfo;

import java.util.List;

/**
 * describe: 个人信息界面契约
 */

public interface MineContract {
    interface View2 extends PagerContract.ViewCallback {
        void showLoginInfo(LoginInfo loginInfo);
        void showMineItems(List<MineItem> mineItems);

        void showLoadingView();
    }

    interface Presenter<T> extends PagerContract.PresenterView<T> {
        void loadLoginInfo();
        void loadMineItems();
    }
}

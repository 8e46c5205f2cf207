/*
 * The presenter performs the phone login, and the view shows loading and then the login result.
 * Errors and completion come through the inherited ViewCallback.
 */
package app.start.contract;

import com.android.audiolive.start.bean.LoginInfo;

import app.base.PagerContract;

public interface LoginContract {

    interface LoginPresenter<T> extends PagerContract.PresenterView<T> {
        void login(String phone, String code, String codeId, String signKey);
    }
    
    interface LoginView extends PagerContract.ViewCallback {
    	
        void showLoadingView();
        
        void showLoginResult(LoginInfo completedInfo);
    }
}

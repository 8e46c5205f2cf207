/*
 * Shows a loading view, then sends the login request with the phone, the verification code and two
 * extra fields, plus common params passed as a separate map. The response is handled on the main
 * thread. On code "1" the login info is saved in AppSessionManager and shown; otherwise an error
 * is shown. onCompleted then calls complete on the view.
 */
package app.start.presenter;

import com.android.audiolive.start.bean.LoginInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.lang.reflect.Type;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.manager.AppSessionManager;
import app.start.contract.LoginContract;

import rx.Subscriber;

public class LoginPresenterImpl extends RxBasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter<LoginContract.LoginView> {

    @Override
    public void login(String phone, String code, String invite_code, String time) {
        // destroyed is set true while the request runs and is reset to false when a result or
        // error arrives.
        destroyed = true;
        // 显示加载中视图
        if (view != null) {
            view.showLoadingView();
        }
        String redirectTo = ApiConfig.getInstance().getLoginUrl();
        Map<String, String> params = buildParams(redirectTo);
        params.put("phone", phone);
        params.put("code", code);
        // The third argument is sent as rec_code; the fourth, the phone zone, as country (the key
        // sendcode uses).
        params.put("rec_code", invite_code);
        params.put("country", time);
        Type type = new TypeToken<ResultInfo<LoginInfo>>(){}.getType();
        
        // Common params travel in their own map, apart from the request params above.
        Map<String, String> extraMap = getCommonParams();
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(redirectTo, type, params, extraMap, sDebugMode, sLoginRequired, sNetworkAvailable)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<ResultInfo<LoginInfo>>() {

            @Override
            public void onCompleted() {
                if (view != null) {
                    view.complete();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Also reset here so a failed request does not leave the flag set.
                destroyed = false;
                if (view != null) {
                    // Every thrown error is shown with the same "-1" message.
                    view.showErrorView("-1", "请求失败,请检查网络连接状态");
                }
            }

            @Override
            public void onNext(ResultInfo<LoginInfo> resultInfo) {
                destroyed = false;
                if (view != null) {
                	if (resultInfo != null) {
                        if ("1".equals(resultInfo.getCode())) {
                        	// The data is passed on as is, even if null, whenever the code is "1".
                        	LoginInfo completedInfo = resultInfo.getData();
                        	// The session is updated before the view is told; the second argument
                        	// is always true here.
                        	AppSessionManager.getInstance().updateLoginInfo(completedInfo, true);
                            if (view != null) {
                            	view.showLoginResult(completedInfo);
                            }
                    	}else if (view != null) {
                            view.showErrorView(resultInfo.getCode(), resultInfo.getMsg());
                        }
                	}else if (view != null) {
                        view.showErrorView("-1", "服务器返回数据格式不正确");
                    }
                }
            }
        }));
    }
}

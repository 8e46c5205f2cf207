/*
 * Feeds the personal info screen: menu items come from local data, while login info is fetched
 * from the user info URL, merged into the session and shown. Responses are handled on the main
 * thread.
 */
package app.presenter;

import android.text.TextUtils;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.contract.MineContract;
import app.http.engine.UrlEngine;
import app.manager.AppSessionManager;
import app.manager.DataFactory;

import com.android.audiolive.index.bean.MineItem;
import com.android.audiolive.start.bean.LoginInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import rx.Subscriber;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * describe: 个人信息Presenter
 */

public class MinePresenter extends RxBasePresenter<MineContract.View2> implements MineContract.Presenter<MineContract.View2> {

    @Override
    public void loadMineItems() {
        // Reads items synchronously from DataFactory with no request, so the view gets them within
        // the same call.
        List<MineItem> mineitems = DataFactory.getInstance().getMineItems();
        view.showMineItems(mineitems);
    }

    @Override
    public void loadLoginInfo() {
        // Marks the login request as pending. onNext and onError clear the flag again, while
        // onCompleted leaves it unchanged.
        destroyed = true;
        if (null != view) {
            view.showLoadingView();
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getUserInfoUrl());
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getUserInfoUrl(),
                new TypeToken<ResultInfo<LoginInfo>>() {
                }.getType(),
                params,
                getCommonParams(),
                sDebugMode,
                sLoginRequired,
                sNetworkAvailable).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<LoginInfo>>() {
            @Override
            public void onNext(ResultInfo<LoginInfo> loginInfo) {
                destroyed = false;
                if (null != view) {
                    if (null != loginInfo) {
                        // Code "1" with data present counts as success. Any other code, or missing
                        // data, is passed to showErrorView with the server's message.
                        if ("1".equals(loginInfo.getCode()) && loginInfo.getData() != null) {
                            // An empty token in the response is replaced with the session's
                            // current token, so the info stored by updateLoginInfo keeps the token
                            // the session already holds.
                            if (TextUtils.isEmpty(loginInfo.getData().getUser_token())) {
                                loginInfo.getData().setUser_token(AppSessionManager.getInstance().getUserToken());
                            }
                            AppSessionManager.getInstance().updateLoginInfo(loginInfo.getData(), false);
                            view.showLoginInfo(loginInfo.getData());
                        } else {
                            view.showErrorView(loginInfo.getCode(), loginInfo.getMsg());
                        }
                    } else {
                        // A null response body is reported as code "-1" with a message that the
                        // server data format is wrong.
                        view.showErrorView("-1", "服务器返回数据格式不正确");
                    }
                }
            }

            @Override
            public void onCompleted() {
                if (null != view) {
                    view.complete();
                }
            }

            @Override
            public void onError(Throwable e) {
                destroyed = false;
                if (null != view) {
                    // Any error emitted by the request ends here and is shown as code "-1" with a
                    // message to check the network.
                    view.showErrorView("-1", "请求失败,请检查网络连接状态");
                }
            }
        }));
    }
}

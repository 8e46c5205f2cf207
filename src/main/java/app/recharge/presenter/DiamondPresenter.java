/*
 * Loads one page of diamond records for a user and routes the outcome to the view: a non-empty
 * list goes to showDiamonds, while transport failures, non-success codes, empty pages and null
 * responses each go to showErrorView with their own code and message.
 */
package app.recharge.presenter;

import android.text.TextUtils;

import com.android.audiolive.bean.ResultList;
import com.android.audiolive.recharge.bean.DiamondInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.recharge.contract.DiamondContract;

import rx.Subscriber;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class DiamondPresenter extends RxBasePresenter<DiamondContract.View2> implements DiamondContract.Presenter<DiamondContract.View2> {


    @Override
    public void loadDiamonds(String userId, String type, int page) {
        // A destroyed presenter sends nothing and leaves the view untouched.
        if (isDestroyed()) return;
        if (view != null)
            view.showLoadingView();
        // The flag is cleared in onError and onNext; onCompleted leaves it alone.
        loading = true;
        Map<String, String> params = buildParams(ApiConfig.getInstance().getCoinsDetailUrl());
        params.put("userid", userId);
        // An empty or null type is left out of the request entirely rather than sent blank.
        if (!TextUtils.isEmpty(type))
            params.put("type", type);
        params.put("page", page + "");
        // The request goes through the login-redirecting engine, results are observed on the main
        // thread, and the subscription is registered with the presenter through addSubscription.
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getCoinsDetailUrl(), new TypeToken<ResultInfo<ResultList<DiamondInfo>>>() {
        }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<ResultList<DiamondInfo>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                if (view != null) {
                    view.showErrorView("请求失败,请检查网络连接状态", e.getMessage());
                }

            }

            @Override
            public void onNext(ResultInfo<ResultList<DiamondInfo>> result) {
                loading = false;
                if (view != null) {
                    if (result != null) {
                        // Success needs code "1" and data; an empty or null list on success is
                        // reported as "-2" with the server message, so the view can tell an empty
                        // page from a failure.
                        if ("1".equals(result.getCode()) && result.getData() != null) {
                            if (result.getData().getList() != null && result.getData().getList().size() > 0)
                                view.showDiamonds(result.getData().getList());
                            else
                                view.showErrorView("-2", result.getMsg());
                        } else {
                            view.showErrorView(result.getCode(), result.getMsg());
                        }
                    } else {
                        view.showErrorView("请求失败,请检查网络连接状态", "服务器返回数据格式不正确");
                    }
                }
            }
        }));
    }

}

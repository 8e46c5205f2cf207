/*
 * Runs the agency order flow for a QueryContract.View2: payOrder creates an order through the
 * agency order URL and builds an OrderInfo for Alipay or WeChat, while queryOrder polls the agency
 * query URL for the order's coin balance. Polling shares the public retryCount with
 * OrderQuerySubscriber. queryOrder counts each attempt, and the subscriber posts a retry Runnable
 * on the presenter's handler after 2000 ms while the count is below 3. Once the count passes 3,
 * queryOrder stops and clears the handler. Responses are observed on the Android main thread, and
 * every view call is guarded by a null check.
 */
package app.recharge.presenter;

import android.text.TextUtils;

import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.CommonParams;
import app.http.engine.UrlEngine;
import app.recharge.contract.OrderContract;
import app.recharge.contract.QueryContract;
import app.util2.AppUtils;
import app.util2.Logger;

import rx.Subscriber;

import java.util.Map;

import pay.sdk.order.OrderInfo;

import rx.android.schedulers.AndroidSchedulers;

public class OrderPayPresenter extends RxBasePresenter<QueryContract.View2> implements OrderContract.Presenter<QueryContract.View2> {

    /**
     * Counts queryOrder attempts. OrderQuerySubscriber reads it directly to decide whether to
     * retry.
     */
    public int retryCount = 0;

    // Lets the order query callbacks reach the attached view
    public static QueryContract.View2 viewOf(OrderPayPresenter presenter) {
        return presenter.view;
    }

    /**
     * The goodsId argument is sent to the server as order_sn. The response is handled the same way
     * as in GoodsPresenter.pay.
     */
    @Override
    public void payOrder(String type, String goodsId, String amount) {
        if (null != view) {
            view.showLoadingView("2");
        }
        // The params are built for the agency order URL. Pay way, order number, amount, app
        // version name and app code (as agent_id) are added.
        Map<String, String> paramsMap = buildParams(ApiConfig.getInstance().getAgencyOrderUrl());
        paramsMap.put("pay_way", type);
        paramsMap.put("order_sn", goodsId);
        paramsMap.put("amount", amount);
        paramsMap.put("app_version", AppUtils.getInstance().getVersionName(AppUtils.getInstance().getContext()));
        paramsMap.put("agent_id", CommonParams.getInstance().getAppCode());
        addSubscription(
                UrlEngine.getInstance()
                        .requestAsyncWithUrlFlags(ApiConfig.getInstance().getAgencyOrderUrl(), new TypeToken<ResultInfo<OlderData>>() {
                                }.getType(),
                                paramsMap, getCommonParams(), sDebugMode,
                                sLoginRequired, sNetworkAvailable
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResultInfo<OlderData>>() {
                            @Override
                            public void onNext(ResultInfo<OlderData> embedSubscriptionOlderResultInfo) {
                                if (null != view) {
                                    if (embedSubscriptionOlderResultInfo != null) {
                                        // Only code "1" with non-null data reaches
                                        // initOlderSuccess. Code "1" without data gives "-2", and
                                        // other codes are passed through.
                                        if ("1".equals(embedSubscriptionOlderResultInfo.getCode())) {
                                            if (embedSubscriptionOlderResultInfo.getData() != null) {
                                                OlderData olderData = embedSubscriptionOlderResultInfo.getData();
                                                OrderInfo orderInfo = new OrderInfo();
                                                orderInfo.setOrderSn(olderData.getOrder().getOrder_sn());
                                                if (!TextUtils.isEmpty(olderData.getAlipay_stirng())) {
                                                    Logger.log("RxBasePresenter", "showOlderInfo-->支付宝支付");
                                                    orderInfo.setPayWay("1");
                                                    orderInfo.setPayUrl(olderData.getAlipay_stirng());
                                                }
                                                // This runs after the Alipay check, so when both are
                                                // present pay way ends as "2".
                                                if (olderData.getWechat_params() != null) {
                                                    Logger.log("RxBasePresenter", "showOlderInfo-->微信支付");
                                                    orderInfo.setPayWay("2");
                                                    OlderData.WXParams wxParams = olderData.getWechat_params();
                                                    orderInfo.setAppKey(wxParams.getAppid());
                                                    orderInfo.setPrepayId(wxParams.getPrepayid());
                                                    orderInfo.setSign(wxParams.getSign());
                                                    orderInfo.setPartnerId(wxParams.getPartnerid());
                                                    orderInfo.setPackageValue(wxParams.getPackageX());
                                                    orderInfo.setTimestamp(wxParams.getTimestamp());
                                                    orderInfo.setNonceStr(wxParams.getNoncestr());
                                                }
                                                view.initOlderSuccess(olderData, orderInfo);
                                            } else {
                                                view.showErrorView("-2", embedSubscriptionOlderResultInfo.getMsg());
                                            }
                                        } else {
                                            view.showErrorView(embedSubscriptionOlderResultInfo.getCode(), embedSubscriptionOlderResultInfo.getMsg());
                                        }
                                    } else {
                                        view.showErrorView("-1", embedSubscriptionOlderResultInfo.getMsg());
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
                                // The order request is not retried. Only queryOrder takes part in
                                // the retry counting.
                                if (null != view) {
                                    view.showErrorView("-1", "请求失败,请检查网络连接状态");
                                }
                            }
                        }));
    }


    /**
     * Reset this to 0 before starting a new poll. Otherwise, after three requests every further
     * queryOrder call returns at the guard without sending anything.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public void queryOrder(String orderSn) {
        // This counts the attempt before any request goes out. Starting from 0, requests go out at
        // counts 1, 2 and 3; the subscriber retries only below 3, so the third failure shows the
        // error. A call at count 4 ends at the guard.
        retryCount++;
        if (retryCount > 3){//不准备重试了
            // Removes everything still queued on the presenter's handler, including any pending
            // retry Runnable.
            getHandler().removeCallbacksAndMessages(null);
            return;
        }

        if (null != view) {
            view.showLoadingView("3");
        }
        Map<String, String> paramsMap = buildParams(ApiConfig.getInstance().getAgencyQueryUrl());
        paramsMap.put("order_sn", orderSn);
        // A fresh OrderQuerySubscriber carries this presenter and the order number, so a retry can
        // call queryOrder again for the same order.
        addSubscription(
                UrlEngine.getInstance()
                        .requestAsyncWithUrlFlags(ApiConfig.getInstance().getAgencyQueryUrl(), new TypeToken<ResultInfo<MoneyInfo>>() {
                                }.getType(),
                                paramsMap, getCommonParams(), sDebugMode,
                                sLoginRequired, sNetworkAvailable
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new OrderQuerySubscriber(this, orderSn)));
    }

    /**
     * 查询余额: the balance comes back with the agency order query, so this polls that query.
     */
    @Override
    public void queryMoney(String orderSn) {
        // Goes through the same counting, so it shares retryCount with any poll already under way.
        queryOrder(orderSn);
    }
}

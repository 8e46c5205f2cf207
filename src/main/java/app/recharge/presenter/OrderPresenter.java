package app.recharge.presenter;

import android.text.TextUtils;

import com.android.audiolive.recharge.bean.CourseOlder;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.CommonParams;
import app.http.engine.UrlEngine;
import app.manager.AppSessionManager;
import app.recharge.contract.OrderContract;
import app.util2.AppUtils;
import app.util2.Logger;

import rx.Subscriber;

import java.util.Map;

import pay.sdk.order.OrderInfo;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Drives three requests for a course order and reports each to the view on the main thread:
 * queryOrder fetches the order details, payOrder creates a payment and turns the response into an
 * OrderInfo for Alipay or WeChat, and queryMoney polls the balance after payment. Each request
 * first shows loading with its own marker, "1", "2" or "3". Polling shares retryCount across calls
 * and re-runs itself through the presenter's handler every two seconds until a result arrives or
 * QUERY_TIMES attempts are used. A successful poll stores the coins in the session before calling
 * queryOlderSuccess.
 */
public class OrderPresenter extends RxBasePresenter<OrderContract.View2> implements OrderContract.Presenter<OrderContract.View2> {
    /**
     * Tag for the pay-way log lines in payOrder; its text is the base class name, so they appear
     * under that label.
     */
    private static final String TAG = "RxBasePresenter";
    /**
     * Upper bound on requests per polling round: with 3, the first three queryMoney calls send a
     * request and a fourth returns early.
     */
    protected static final int QUERY_TIMES = 3;//轮询总次数
    /**
     * Counts queryMoney calls; only setRetryCount resets it, so a new round on the same presenter
     * needs setRetryCount(0) first or it stops early.
     */
    public int retryCount = 0;

    public void setRetryCount(int i) {
        this.retryCount = i;
    }

    @Override
    public void queryOrder(String orderSn) {
        if (view != null) {
            view.showLoadingView("1");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getCouponOrderDetailUrl());
        params.put("order_sn", orderSn);
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getCouponOrderDetailUrl(), new TypeToken<ResultInfo<CourseOlder>>() {
        }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<CourseOlder>>() {
            // In RxJava 1 onCompleted follows a successful emission and does not run after
            // onError, so complete() is reached only when the request succeeded at the transport
            // level.
            @Override
            public void onCompleted() {
                if (view != null) {
                    view.complete();
                }
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                if (view != null) {
                    view.showErrorView("-1", "请求失败,请检查网络连接状态");
                }
            }

            @Override
            public void onNext(ResultInfo<CourseOlder> result) {
                loading = false;
                if (view != null) {
                    if (result != null) {
                        // Details are shown only for code "1" with data; any other code forwards
                        // the server's code and message.
                        if ("1".equals(result.getCode()) && result.getData() != null) {
                            view.showOlderData(result.getData());
                        } else {
                            view.showErrorView(result.getCode(), result.getMsg());
                        }
                    } else {
                        view.showErrorView("-1", "服务器返回数据格式不正确");
                    }
                }
            }
        }));


    }


    /**
     * The third argument is sent unchanged as the amount field, alongside the formatted version
     * name and the app code as agent id.
     */
    @Override
    public void payOrder(String payWay, String orderSn, String momey) {
        if (view != null) {
            view.showLoadingView("2");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getCouponOrderInitUrl());
        params.put("pay_way", payWay);
        params.put("order_sn", orderSn);
        params.put("amount", momey);
        params.put("app_version", AppUtils.getInstance().formatVersion(AppUtils.getInstance().getVersionName()));
        params.put("agent_id", CommonParams.getInstance().getAppCode());

        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getCouponOrderInitUrl(), new TypeToken<ResultInfo<OlderData>>() {
        }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<OlderData>>() {
            @Override
            public void onCompleted() {
                if (view != null) {
                    view.complete();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showErrorView("-1", "请求失败,请检查网络连接状态");
                }
            }

            @Override
            public void onNext(ResultInfo<OlderData> result) {
                if (view != null) {
                    if (result != null) {
                        if ("1".equals(result.getCode())) {
                            if (result.getData() != null) {
                                OlderData data = result.getData();
                                OrderInfo orderInfo = new OrderInfo();
                                orderInfo.setOrderSn(data.getOrder().getOrder_sn());

                                // A non-empty Alipay string selects pay way "1" and becomes the
                                // pay URL.
                                if (!TextUtils.isEmpty(data.getAlipay_stirng())) {
                                    Logger.log(TAG, "showOlderInfo-->支付宝支付");
                                    orderInfo.setPayWay("1");
                                    orderInfo.setPayUrl(data.getAlipay_stirng());
                                }

                                // WeChat parameters are checked after Alipay, so when both are
                                // present payWay ends as "2" while payUrl still holds the Alipay
                                // string; when neither is present payWay stays unset.
                                if (data.getWechat_params() != null) {
                                    Logger.log(TAG, "showOlderInfo-->微信支付");
                                    orderInfo.setPayWay("2");
                                    OlderData.WXParams wxParams = data.getWechat_params();
                                    orderInfo.setAppKey(wxParams.getAppid());
                                    orderInfo.setPrepayId(wxParams.getPrepayid());
                                    orderInfo.setSign(wxParams.getSign());
                                    orderInfo.setPartnerId(wxParams.getPartnerid());
                                    orderInfo.setPackageValue(wxParams.getPackageX());
                                    orderInfo.setTimestamp(wxParams.getTimestamp());
                                    orderInfo.setNonceStr(wxParams.getNoncestr());
                                }
                                //充值创建成功
                                view.initOlderSuccess(data, orderInfo);
                            } else {
                                // Code "1" without data counts as a failure and is reported as
                                // "-2".
                                view.showErrorView("-2", result.getMsg());
                            }

                        } else {
                            view.showErrorView(result.getCode(), result.getMsg());
                        }
                    } else {
                        view.showErrorView("-1", "服务器返回数据格式不正确");
                    }
                }
            }
        }));
    }

    /**
     * Increments before checking, so with QUERY_TIMES of 3 the call that makes retryCount 4 sends
     * nothing; it clears every pending callback and message on the handler, including queued
     * retries, and returns without telling the view.
     */
    @Override
    public void queryMoney(String orderSn) {
        retryCount++;
        if (retryCount > QUERY_TIMES) {
            getHandler().removeCallbacksAndMessages(null);
            return;
        }
        if (view != null) {
            view.showLoadingView("3");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getAgencyQueryUrl());
        params.put("order_sn", orderSn);
        // The subscriber keeps orderSn so each delayed retry re-queries the same order.
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getAgencyQueryUrl(), new TypeToken<ResultInfo<MoneyInfo>>() {
        }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable).observeOn(AndroidSchedulers.mainThread()).subscribe(new PollSubscriber(this, orderSn)));
    }

    // 轮询处理
    private class PollSubscriber extends Subscriber<ResultInfo<MoneyInfo>> {
        /**
         * Handles one poll response; every retry path posts a Runnable that calls queryMoney
         * again, which raises retryCount, so retries stop by themselves: a third failing attempt
         * sees retryCount 3, fails the < 3 check and shows the error instead.
         */
        private final OrderPresenter presenter;
        private final String orderSn;

        private PollSubscriber(OrderPresenter presenter, String orderSn) {
            this.presenter = presenter;
            this.orderSn = orderSn;
        }

        @Override
        public void onCompleted() {
            if (presenter.view != null) {
                presenter.view.complete();
            }
        }

        /**
         * Unlike onNext, this schedules a retry even when the view is detached, since only the
         * error display checks for it.
         */
        @Override
        public void onError(Throwable e) {
            if (presenter.retryCount < QUERY_TIMES)
                presenter.getHandler().postDelayed(new RetryOnError(), 2 * 1000);
            else if (presenter.view != null)
                presenter.view.showErrorView("-1", "请求失败,请检查网络连接状态");
        }

        @Override
        public void onNext(ResultInfo<MoneyInfo> result) {
            // With no view attached nothing happens, so the session balance is not updated and no
            // retry is scheduled.
            if (presenter.view != null) {
                if (result != null) {
                    if ("1".equals(result.getCode())) {
                        if (result.getData() != null) {
                            MoneyInfo info = result.getData();
                            // The balance is stored in the session (loginTime) before the view
                            // is notified, so listeners reading the session see the new value.
                            AppSessionManager.getInstance().setLoginTime(AppUtils.getInstance().parseLong(info.getCoins()));
                            presenter.view.queryOlderSuccess(result.getData());
                        } else {
                            // Code "1" without data is retried; the last attempt reports "-2" with
                            // the server message.
                            if (presenter.retryCount < QUERY_TIMES)
                                presenter.getHandler().postDelayed(new RetryOnBadData(), 2 * 1000);
                            else
                                presenter.view.showErrorView("-2", result.getMsg());
                        }

                    } else {
                        // A non-success code is retried too; the last attempt passes the server's
                        // code and message.
                        if (presenter.retryCount < QUERY_TIMES)
                            presenter.getHandler().postDelayed(new RetryOnFailCode(), 2 * 1000);
                        else
                            presenter.view.showErrorView(result.getCode(), result.getMsg());
                    }
                } else {
                    // A null response is retried; the last attempt reports "-1" as a format error.
                    if (presenter.retryCount < QUERY_TIMES)
                        presenter.getHandler().postDelayed(new RetryOnNullResult(), 2 * 1000);
                    else
                        presenter.view.showErrorView("-1", "服务器返回数据格式不正确");
                }
            }
        }

        /**
         * The four Runnables behave identically, each calling queryMoney for the same order; the
         * separate classes only mark which failure caused the retry.
         */
        private class RetryOnNullResult implements Runnable {
            @Override
            public void run() {
                presenter.queryMoney(orderSn);
            }
        }

        private class RetryOnFailCode implements Runnable {
            @Override
            public void run() {
                presenter.queryMoney(orderSn);
            }
        }

        private class RetryOnBadData implements Runnable {
            @Override
            public void run() {
                presenter.queryMoney(orderSn);
            }
        }

        private class RetryOnError implements Runnable {
            @Override
            public void run() {
                presenter.queryMoney(orderSn);
            }
        }
    }

}

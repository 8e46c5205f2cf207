/*
 * Drives the recharge flow for a PayContract.View2: loadGoods fetches the goods list for one page,
 * pay creates an order and turns the response into an OrderInfo for Alipay or WeChat, and
 * queryOrder (also reached through queryMoney) fetches the order's coin balance. Each method shows
 * a loading view tagged "1", "2" or "3" and builds its params by passing its URL to buildParams.
 * It then sends one asynchronous request through UrlEngine and registers the subscription with
 * addSubscription. Responses arrive on the Android main thread. Code "1" with data goes to the
 * matching view callback; anything else goes to showErrorView, and nothing here retries.
 */
package app.recharge.presenter;

import android.text.TextUtils;

import com.android.audiolive.recharge.bean.GoodsData;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.CommonParams;
import app.http.engine.UrlEngine;
import app.manager.AppSessionManager;
import app.recharge.contract.PayContract;
import app.util2.AppUtils;
import app.util2.Logger;

import rx.Subscriber;

import java.util.Map;

import pay.sdk.order.OrderInfo;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Every callback below checks the inherited view for null before using it. A response that arrives
 * while no view is attached is dropped; in loadGoods the loading flag is still cleared.
 */
public class GoodsPresenter extends RxBasePresenter<PayContract.View2> implements PayContract.Presenter<PayContract.View2> {


    /**
     * product_id is sent to the server as page_id. The outcome reaches the view either as
     * showGoods or as a single showErrorView call.
     */
    @Override
    public void loadGoods(String product_id) {
        if (view != null) {
            view.showLoadingView("1");
        }
        // buildParams receives the same URL the request is sent to. The page id is added to the
        // map it returns.
        Map<String, String> paramsMap = buildParams(ApiConfig.getInstance().getGoodsListUrl());
        paramsMap.put("page_id", product_id);
        // The anonymous TypeToken keeps the full generic type ResultInfo<GoodsData>, which a plain
        // class literal would lose to erasure, so Gson can parse the nested data. observeOn moves
        // every callback onto the main thread, where the view may be touched.
        addSubscription(
                UrlEngine.getInstance()
                        .requestAsyncWithUrlFlags(ApiConfig.getInstance().getGoodsListUrl(), new TypeToken<ResultInfo<GoodsData>>() {
                                }.getType(),
                                paramsMap, getCommonParams(), sDebugMode,
                                sLoginRequired, sNetworkAvailable
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResultInfo<GoodsData>>() {
                            @Override
                            public void onNext(ResultInfo<GoodsData> embedGoodsResultInfo) {
                                // The flag is cleared before the view check, so it is reset even
                                // when no view is attached.
                                loading = false;
                                if (null != view) {
                                    if (embedGoodsResultInfo != null) {
                                        // Only code "1" counts as success. The comparison is
                                        // written constant-first, so a null code falls into the
                                        // error branch instead of throwing.
                                        if ("1".equals(embedGoodsResultInfo.getCode())) {
                                            // The list must be present and non-empty. For example,
                                            // code "1" with an empty goods_list is reported as
                                            // showErrorView("-2", msg) rather than showing an
                                            // empty list.
                                            if (embedGoodsResultInfo.getData() != null && embedGoodsResultInfo.getData().getGoods_list() != null && embedGoodsResultInfo.getData().getGoods_list().size() > 0) {
                                                view.showGoods(embedGoodsResultInfo.getData().getGoods_list());
                                            } else {
                                                view.showErrorView("-2", embedGoodsResultInfo.getMsg());
                                            }
                                        } else {
                                            // The server's own code is passed through unchanged. A
                                            // response with code "0" and msg "x" becomes
                                            // showErrorView("0", "x").
                                            view.showErrorView(embedGoodsResultInfo.getCode(), embedGoodsResultInfo.getMsg());
                                        }
                                    } else {
                                        view.showErrorView("-1", embedGoodsResultInfo.getMsg());
                                    }
                                }
                            }

                            // Under the RxJava contract this runs only when the stream ends
                            // without error. After onError the view gets the error message but no
                            // complete() call.
                            @Override
                            public void onCompleted() {
                                if (null != view) {
                                    view.complete();
                                }
                            }

                            // Any error signalled by the request stream ends here. The view gets
                            // code "-1" with a fixed network-failure message, and loading is
                            // cleared as in onNext.
                            @Override
                            public void onError(Throwable e) {
                                loading = false;
                                if (null != view) {
                                    view.showErrorView("-1", "请求失败,请检查网络连接状态");
                                }
                            }


                        }));
    }

    /**
     * Creates an order for one goods item. The result is handed to initOlderSuccess together with
     * an OrderInfo built from the response.
     */
    @Override
    public void pay(String pay_way, String page_id, String goodId, String amount) {
        if (null != view) {
            view.showLoadingView("2");
        }
        // The order-init params are built from that URL. Pay way, page, goods id, amount, the
        // app's version name and CommonParams' app code (as agent_id) are added to them.
        Map<String, String> paramsMap = buildParams(ApiConfig.getInstance().getOrderInitUrl());
        paramsMap.put("pay_way", pay_way);
        paramsMap.put("page_id", page_id);
        paramsMap.put("goods_id", goodId);
        paramsMap.put("amount", amount);
        paramsMap.put("app_version", AppUtils.getInstance().getVersionName(AppUtils.getInstance().getContext()));
        paramsMap.put("agent_id", CommonParams.getInstance().getAppCode());
        addSubscription(
                UrlEngine.getInstance()
                        .requestAsyncWithUrlFlags(ApiConfig.getInstance().getOrderInitUrl(), new TypeToken<ResultInfo<OlderData>>() {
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
                                        // Success needs both code "1" and non-null data. Code "1"
                                        // without data is reported with "-2".
                                        if ("1".equals(embedSubscriptionOlderResultInfo.getCode())) {
                                            if (embedSubscriptionOlderResultInfo.getData() != null) {
                                                OlderData olderData = embedSubscriptionOlderResultInfo.getData();
                                                OrderInfo orderInfo = new OrderInfo();
                                                // The order number is copied first, independent of
                                                // which pay fields follow.
                                                orderInfo.setOrderSn(olderData.getOrder().getOrder_sn());
                                                // A non-empty Alipay string sets pay way "1" and is
                                                // stored as the pay URL.
                                                if (!TextUtils.isEmpty(olderData.getAlipay_stirng())) {
                                                    Logger.log("RxBasePresenter", "showOlderInfo-->支付宝支付");
                                                    orderInfo.setPayWay("1");
                                                    orderInfo.setPayUrl(olderData.getAlipay_stirng());
                                                }
                                                // This is checked after Alipay. If a response
                                                // carries both, pay way ends up "2" while the Alipay
                                                // URL stays set. If it carries neither, setPayWay is
                                                // not called.
                                                if (olderData.getWechat_params() != null) {
                                                    Logger.log("RxBasePresenter", "showOlderInfo-->微信支付");
                                                    orderInfo.setPayWay("2");
                                                    OlderData.WXParams wxParams = olderData.getWechat_params();
                                                    // The WeChat fields are copied one to one: appid
                                                    // goes into the app key, and the package value comes
                                                    // from getPackageX.
                                                    orderInfo.setAppKey(wxParams.getAppid());
                                                    orderInfo.setPrepayId(wxParams.getPrepayid());
                                                    orderInfo.setSign(wxParams.getSign());
                                                    orderInfo.setPartnerId(wxParams.getPartnerid());
                                                    orderInfo.setPackageValue(wxParams.getPackageX());
                                                    orderInfo.setTimestamp(wxParams.getTimestamp());
                                                    orderInfo.setNonceStr(wxParams.getNoncestr());
                                                }
                                                // The view receives both the raw response and the
                                                // assembled OrderInfo.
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


                            // As in loadGoods, complete() follows only a stream that ended without
                            // error.
                            @Override
                            public void onCompleted() {
                                if (null != view) {
                                    view.complete();
                                }
                            }

                            // A failed order-init request is reported once with code "-1" and is
                            // not retried.
                            @Override
                            public void onError(Throwable e) {
                                if (null != view) {
                                    view.showErrorView("-1", "请求失败,请检查网络连接状态");
                                }
                            }
                        }));
    }

    /**
     * Sends a single order query with no retry. A missing result, a failing code or a stream error
     * goes straight to showErrorView, unlike the polling in OrderPayPresenter.
     */
    @Override
    public void queryOrder(String orderSn) {
        if (null != view) {
            view.showLoadingView("3");
        }
        // Only the order number is added to the params built for the query URL.
        Map<String, String> paramsMap = buildParams(ApiConfig.getInstance().getOrderQueryUrl());
        paramsMap.put("order_sn", orderSn);
        addSubscription(
                UrlEngine.getInstance()
                        .requestAsyncWithUrlFlags(ApiConfig.getInstance().getOrderQueryUrl(), new TypeToken<ResultInfo<MoneyInfo>>() {
                                }.getType(),
                                paramsMap, getCommonParams(), sDebugMode,
                                sLoginRequired, sNetworkAvailable
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResultInfo<MoneyInfo>>() {
                            @Override
                            public void onNext(ResultInfo<MoneyInfo> resultInfo) {
                                if (null != view) {
                                    if (resultInfo != null) {
                                        // The session update and queryOlderSuccess need code "1"
                                        // and non-null data. Code "1" without data gives "-2".
                                        if ("1".equals(resultInfo.getCode())) {
                                            if (resultInfo.getData() != null) {
                                                MoneyInfo moneyInfo = resultInfo.getData();
                                                // The coin balance is stored where the session
                                                // keeps it (loginTime) before queryOlderSuccess runs.
                                                AppSessionManager.getInstance().setLoginTime(AppUtils.getInstance().parseLong(moneyInfo.getCoins()));
                                                view.queryOlderSuccess(resultInfo.getData());
                                            } else {
                                                view.showErrorView("-2", resultInfo.getMsg());
                                            }
                                        } else {
                                            view.showErrorView(resultInfo.getCode(), resultInfo.getMsg());
                                        }
                                    } else {
                                        view.showErrorView("-1", resultInfo.getMsg());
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
                                if (null != view) {
                                    view.showErrorView("-1", "请求失败,请检查网络连接状态");
                                }
                            }
                        }));
    }

    /**
     * 查询余额: the balance comes back with the order query, so this runs that query.
     */
    @Override
    public void queryMoney(String orderSn) {
        // Each call sends one order-query request and shows the loading view tagged "3".
        queryOrder(orderSn);
    }
}

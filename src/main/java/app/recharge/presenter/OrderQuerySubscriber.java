/*
 * Handles the result of one agency order query for OrderPayPresenter and decides whether to poll
 * again. It keeps the presenter and the order number so that a retry Runnable can call queryOrder
 * again for the same order. Each failure kind (null result, code other than "1", missing data,
 * stream error) posts its own Runnable after 2000 ms while presenter.retryCount is below 3. Once
 * the count reaches 3, it shows an error instead.
 */
package app.recharge.presenter;

import com.android.audiolive.recharge.bean.MoneyInfo;
import com.kk.securityhttp.domain.ResultInfo;

import app.manager.AppSessionManager;
import app.util2.AppUtils;

import rx.Subscriber;

public class OrderQuerySubscriber extends Subscriber<ResultInfo<MoneyInfo>> {
    public final OrderPayPresenter presenter;
    public final String orderSn;

    public OrderQuerySubscriber(OrderPayPresenter presenter, String orderSn) {
        this.presenter = presenter;
        this.orderSn = orderSn;
    }

    @Override
    public void onNext(ResultInfo<MoneyInfo> resultInfo) {

        // When no view is attached the response is dropped entirely, and no retry is scheduled
        // from this path.
        if (OrderPayPresenter.viewOf(presenter) != null) {
            if (resultInfo != null) {
                if ("1".equals(resultInfo.getCode())) {
                    if (resultInfo.getData() != null) {
                        MoneyInfo moneyInfo = resultInfo.getData();
                        // The coin balance is stored where the session keeps it (loginTime)
                        // before queryOlderSuccess runs. A successful result ends the polling.
                        AppSessionManager.getInstance().setLoginTime(AppUtils.getInstance().parseLong(moneyInfo.getCoins()));
                        OrderPayPresenter.viewOf(presenter).queryOlderSuccess(resultInfo.getData());
                    } else {
                        // retryCount already includes the request that produced this response.
                        // With a count of 1 or 2 another query is posted; at 3 the error is shown.
                        if (presenter.retryCount<3){
                            presenter.getHandler().postDelayed(new RetryOnEmptyData(this),2000);
                        }else {
                            OrderPayPresenter.viewOf(presenter).showErrorView("-2", resultInfo.getMsg());
                        }

                    }
                } else {
                    if (presenter.retryCount<3){
                        presenter.getHandler().postDelayed(new RetryOnFailureCode(this),2000);
                    }else {
                        OrderPayPresenter.viewOf(presenter).showErrorView(resultInfo.getCode(), resultInfo.getMsg());
                    }

                }
            } else {
                if (presenter.retryCount<3){
                    presenter.getHandler().postDelayed(new RetryOnNullResult(this),2000);
                }else {
                    OrderPayPresenter.viewOf(presenter).showErrorView("-1", "请求失败,请检查网络连接状态");
                }

            }
        }
    }




    @Override
    public void onCompleted() {
        if (null != OrderPayPresenter.viewOf(presenter)) {
            OrderPayPresenter.viewOf(presenter).complete();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Unlike onNext, the retry here is posted without a view check. The view is only needed
        // for the final error at count 3.
        if (presenter.retryCount<3){
            presenter.getHandler().postDelayed(new RetryOnError(this),2000);
        }else {
            if (null != OrderPayPresenter.viewOf(presenter)) {
                OrderPayPresenter.viewOf(presenter).showErrorView("-1", "请求失败,请检查网络连接状态");
            }
        }

    }
}

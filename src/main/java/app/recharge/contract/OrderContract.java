/*
 * Defines the view and presenter sides of a course-order payment flow: the presenter looks up an
 * order, creates a payment for it and queries the balance, and each call reports back through the
 * matching view callback.
 */
package app.recharge.contract;

import app.base.PagerContract;
import com.android.audiolive.recharge.bean.CourseOlder;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import pay.sdk.order.OrderInfo;

public interface OrderContract {

    interface View2 extends PagerContract.ViewCallback {
        // 显示loading
        void showLoadingView(String isRetry);
        // 显示课程套餐订单数据
        void showOlderData(CourseOlder olderData);
        // 创建订单返回的订单信息
        void initOlderSuccess(OlderData data, OrderInfo info);
        // 轮询查询余额
        void queryOlderSuccess(MoneyInfo moneyInfo);

    }

    interface Presenter<T> extends PagerContract.PresenterView<T> {
        // 查询课程套餐订单信息
        void queryOrder(String orderSn);
        // 创建订单
        void payOrder(String payWay, String orderSn, String amount);
        // 查询余额
        void queryMoney(String orderSn);

    }
}

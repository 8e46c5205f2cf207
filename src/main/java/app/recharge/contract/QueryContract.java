package app.recharge.contract;

import app.base.PagerContract;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import pay.sdk.order.OrderInfo;

public interface QueryContract {

    /**
     * Same callbacks as OrderContract.View2, minus the course order display.
     */
    interface View2 extends PagerContract.ViewCallback {

        /**
         * 显示等待框
         * @param isRetry
         */
        void showLoadingView(String isRetry);

        /**
         * 创建成功后返回的订单数据
         * @param data
         */
        void initOlderSuccess(OlderData data, OrderInfo orderInfo);

        /**
         * 订单重查成功
         * @param info
         */
        void queryOlderSuccess(MoneyInfo info);
    }


    /**
     * Here queryOrder also carries the pay way and an alipayLink, unlike the one-argument
     * queryOrder in the other contracts.
     */
    interface Presenter<T> extends PagerContract.PresenterView<T> {

        /**
         * 充值
         * @param orderSn
         * @param payWay
         * @param alipayLink
         */
        void queryOrder(String orderSn, String payWay, String alipayLink);

        /**
         * 查询余额
         * @param orderSn
         */
        void queryMoney(String orderSn);

    }

}

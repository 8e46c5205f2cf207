/*
 * Defines the view and presenter sides of a package-based recharge: the presenter loads the
 * packages for a page id, creates a payment for a chosen package and queries the balance
 * afterwards, while the view shows the package list, the created order and the refreshed balance.
 */
package app.recharge.contract;

import app.base.PagerContract;
import com.android.audiolive.recharge.bean.GoodsInfo;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import pay.sdk.order.OrderInfo;

import java.util.List;

public interface PayContract {

    /**
     * showLoadingView takes a string marker rather than a flag, matching the order flow, where the
     * presenter passes "1", "2" or "3" to tell its requests apart.
     */
    interface View2 extends PagerContract.ViewCallback {

        /**
         * 显示等待框
         *
         * @param isRetry
         */
        void showLoadingView(String isRetry);

        /**
         * 创建成功后返回的订单数据
         */
        void initOlderSuccess(OlderData data, OrderInfo info);

        /**
         * 订单重查成功
         *
         * @param info
         */
        void queryOlderSuccess(MoneyInfo info);

        /**
         * 显示套餐项
         *
         * @param infos
         */
        void showGoods(List<GoodsInfo> infos);

    }


    interface Presenter<T> extends PagerContract.PresenterView<T> {

        /**
         * 查询套餐列表
         *
         * @param product_id 套餐页面id
         */
        void loadGoods(String product_id);

        void queryOrder(String orderSn);

        /**
         * 支付
         *
         * @param payType 支付类型
         * @param goodsId 支付商品id
         * @param money   支付充值金额
         */
        void pay(String payType, String goodsId, String receiverId, String money);

        /**
         * 查询余额
         */
        void queryMoney(String orderSn);

    }

}

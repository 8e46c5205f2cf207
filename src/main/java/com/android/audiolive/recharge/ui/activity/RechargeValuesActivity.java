/*
 * Shows and pays an order known only by its number. onCreate asks OrderPresenter for the order,
 * and showOlderData fills in the teachers, lesson counts and price. The recharge button sends the
 * chosen pay way, order number and stored price to payOrder. initOlderSuccess passes the returned
 * OrderInfo to PayManager, and after a payment success queryMoney leads to queryOlderSuccess,
 * which closes with result 100. Each presenter callback that touches the UI returns early once the
 * screen is finishing.
 */
package com.android.audiolive.recharge.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.recharge.bean.CourseOlder;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import com.android.audiolive.recharge.view.PayMiniSelectedLayout;

import app.recharge.contract.OrderContract;
import app.recharge.presenter.OrderPresenter;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.ToastUtils;
import pay.sdk.callback.PayCallback;
import pay.sdk.manager.PayManager;
import pay.sdk.order.OrderInfo;

/**
 * Pays for an existing order identified only by its number. The price and description are fetched
 * from the server after start, and the screen closes once the server confirms the payment.
 */
public class RechargeValuesActivity extends TopBaseActivity implements OrderContract.View2 {

    public static final String TAG = "RechargeValuesActivity";
    public PayMiniSelectedLayout alipayLayout;
    public PayMiniSelectedLayout weixinLayout;
    /**
     * Order number from the "order_sn" extra; pay() does nothing while it is empty.
     */
    public String orderSn;
    /**
     * Created in onCreate after initViews and set to null in onDestroy, so code that uses it
     * checks for null first.
     */
    public OrderPresenter presenter;
    /**
     * Set only by showOlderData from the fetched order; pay() sends whatever it holds, which is
     * null until showOlderData has run.
     */
    public String price;

    private void pay() {
        if (presenter != null && !TextUtils.isEmpty(orderSn)) {
            presenter.payOrder(getPayWay(), orderSn, price);
        }
    }

    private void initViews() {
        // 获取intent对象
        Intent intent = getIntent();
        // 设置订单号
        orderSn = intent.getStringExtra("order_sn");
        // Without an order number the screen closes, and the return skips all listener wiring, so
        // no button can start a payment.
        if (TextUtils.isEmpty(orderSn)) {
            ToastUtils.show("订单号为空");
            finish();
            return;
        }
        Logger.debug(TAG, "initViews-->ORDER_SN:" + orderSn);

        alipayLayout = (PayMiniSelectedLayout) findViewById(R.id.btn_zfb);
        weixinLayout = (PayMiniSelectedLayout) findViewById(R.id.btn_weixin);
        // One listener serves both payment layouts and both buttons, choosing its action by the
        // clicked view's id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_zfb:
                        weixinLayout.setChecked(false);
                        alipayLayout.setChecked(true);
                        break;
                    case R.id.btn_weixin:
                        alipayLayout.setChecked(false);
                        weixinLayout.setChecked(true);
                        break;
                    case R.id.btn_recharge:
                        pay();
                        break;
                    case R.id.bhtn_cancel:
                        finish();
                        break;
                }
            }
        };
        alipayLayout.setOnClickListener(clickListener);
        weixinLayout.setOnClickListener(clickListener);
        // Keeps the choice exclusive when the check view itself is toggled: checking one layout
        // unchecks the other, while unchecking changes nothing.
        alipayLayout.getViewCheck().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weixinLayout.setChecked(false);
                }
            }
        });
        weixinLayout.getViewCheck().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alipayLayout.setChecked(false);
                }
            }
        });
        findViewById(R.id.btn_recharge).setOnClickListener(clickListener);
        findViewById(R.id.bhtn_cancel).setOnClickListener(clickListener);
    }

    @Override
    public void finish() {
        // Every close path runs through here, so each finish uses no enter animation (0) and plays
        // R.anim.lib_menu_exit on exit.
        super.finish();
        overridePendingTransition(0, R.anim.lib_menu_exit);
    }

    /**
     * 获取支付方式
     */
    public String getPayWay() {
        // Returns "1" only when the alipay layout is checked, and "2" in all other cases,
        // including when neither is checked or the layouts were never found.
        if (alipayLayout != null && alipayLayout.isChecked()) {
            return "1";
        }
        if (weixinLayout != null && weixinLayout.isChecked()) {
            return "2";
        }
        return "2";
    }

    @Override
    public void initOlderSuccess(OlderData status, OrderInfo orderInfo) {
        // Presenter callbacks can arrive after the screen has begun closing; they return early so
        // no dialog or payment starts on a closing activity.
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        // A payment success resets the retry count and goes on to confirmation; an error shows the
        // code and closes without setting a result.
        PayManager.getInstance().pay(this, orderInfo, new PayCallback() {
            @Override
            public void onPaySuccess(OrderInfo info) {
                ToastUtils.show("购买成功");
                // The server confirms the order first (queryMoney polls it); queryOlderSuccess then
                // closes with result 100.
                if (info != null && presenter != null) {
                    presenter.setRetryCount(0);
                    presenter.queryMoney(info.getOrderSn());
                }
            }

            @Override
            public void onPayError(int payType, String code, String msg) {
                ToastUtils.show(code);
                finish();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_values);
        setBottomWindowWrapHeight();
        initViews();
        // The presenter is attached after initViews, so it exists even when initViews has already
        // called finish.
        presenter = new OrderPresenter();
        presenter.onAttach(this);
        // Fetches the order right after attaching; the title and price text stay empty until
        // showOlderData handles the reply.
        presenter.queryOrder(orderSn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // PayManager is a shared instance, so it is reset as this screen goes away; the presenter
        // is detached and set to null so that pay() and the success callback skip it.
        PayManager.getInstance().reset();
        if (presenter != null) {
            presenter.onDetach();
            presenter = null;
        }
    }

    @Override
    public void queryOlderSuccess(MoneyInfo info) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        Intent intent = new Intent();
        // Result code 100 with an empty intent is the only result this screen sets; every other
        // exit leaves Android's default cancelled result.
        setResult(100, intent);
        finish();
    }

    @Override
    public void showErrorView(String code, String msg) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        ToastUtils.show(msg);
    }

    @Override
    public void showLoadingView(String action) {
        if (isFinishing()) {
            return;
        }
        // Only the action codes "1", "2" and "3" open a dialog, each with its own message; any
        // other code leaves the dialog state unchanged.
        if ("1".equals(action)) {
            showProgressDialog("加载中，请稍后...");
        } else if ("2".equals(action)) {
            showProgressDialog("预下订单中，请稍后...");
        } else if ("3".equals(action)) {
            showProgressDialog("查询订单中，请稍后...");
        }
    }

    @Override
    public void showOlderData(CourseOlder older) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        StringBuilder builder = new StringBuilder();
        // A teacher line is added only when the teacher value holds a non-digit character. For
        // example "T1" adds the main-course line with its z_num count, while "12" skips it. The
        // p_teacher block below follows the same rule for practice courses.
        if (!TextUtils.isDigitsOnly(older.getZ_teacher())) {
            builder.append("<font color='#47BBB0'>" + older.getZ_teacher() + " </font>老师");
            builder.append("<font color='#47BBB0'> " + older.getZ_num() + " </font>节主课课程券<br>");
        }
        if (!TextUtils.isDigitsOnly(older.getP_teacher())) {
            builder.append("<font color='#47BBB0'>" + older.getP_teacher() + " </font>老师");
            builder.append("<font color='#47BBB0'> " + older.getP_num() + " </font>节陪练课程券<br>");
        }
        // The closing text always comes after any teacher lines, so with neither teacher the title
        // holds only this text.
        builder.append("需支付");
        // Stored for pay(); this is the only place price is set, so a payment before the order
        // arrives sends null.
        price = older.getPrice();
        TextView tvRechargeTitle = (TextView) findViewById(R.id.recharge_title);
        tvRechargeTitle.setText(AppUtils.getTextHelper().fromHtml(builder.toString()));
        TextView tvRechargeMoney = (TextView) findViewById(R.id.recharge_money);
        // Shows the same price string that pay() will send, with a currency sign in front.
        tvRechargeMoney.setText(String.format("￥%s", older.getPrice()));
    }

    @Override
    public void complete() {
    }
}

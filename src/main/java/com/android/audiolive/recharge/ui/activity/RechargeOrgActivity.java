/*
 * Lets the user pay one existing order whose number and fee arrive as intent extras, choosing
 * between two payment layouts that exclude each other. The recharge button sends the pay way,
 * order number and fee to OrderPayPresenter. Its initOlderSuccess callback hands the returned
 * OrderInfo to PayManager. A payment success starts an order query, and queryOlderSuccess then
 * closes the screen with result code 100. Progress dialogs follow showLoadingView and are closed
 * by the presenter's success and error callbacks.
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
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import com.android.audiolive.recharge.view.PayMiniSelectedLayout;

import app.recharge.contract.QueryContract;
import app.recharge.presenter.OrderPayPresenter;
import app.util2.AppUtils;
import app.util2.ToastUtils;
import pay.sdk.callback.PayCallback;
import pay.sdk.manager.PayManager;
import pay.sdk.order.OrderInfo;

public class RechargeOrgActivity extends TopBaseActivity implements QueryContract.View2 {

    public static final String TAG = "RechargeOrgActivity";
    public PayMiniSelectedLayout alipayLayout;
    public PayMiniSelectedLayout weixinLayout;
    /**
     * Order number from the "order_sn" extra; pay() does nothing while it is empty.
     */
    public String orderSn;
    /**
     * Fee text from the "course_fee" extra, shown as the price and passed unchanged to payOrder;
     * getStringExtra gives null when the extra is absent.
     */
    public String courseFee;
    /**
     * Created in onCreate after initViews and set to null in onDestroy, so code that uses it
     * checks for null first.
     */
    public OrderPayPresenter presenter;

    /**
     * Does nothing after onDestroy has cleared the presenter, or when no order number is set.
     */
    private void pay() {
        if (presenter != null && !TextUtils.isEmpty(orderSn)) {
            presenter.payOrder(getPayWay(), orderSn, courseFee);
        }
    }

    private void initViews() {
        // 获取intent对象
        Intent intent = getIntent();
        // 设置原价
        courseFee = intent.getStringExtra("course_fee");
        orderSn = intent.getStringExtra("order_sn");
        // Without an order number the screen closes at once, and the return skips all listener
        // wiring, so no button can start a payment.
        if (TextUtils.isEmpty(orderSn)) {
            ToastUtils.show("订单号为空");
            finish();
            return;
        }
        TextView tvRechargeTitle = (TextView) findViewById(R.id.recharge_title);
        // The course count in the title is the fixed text "1"; it is not read from the intent.
        tvRechargeTitle.setText(AppUtils.getTextHelper().fromHtml("您当前发布了<font color='#47BBB0'>" + "1" + "</font>节课程"));
        TextView tvRechargeMoney = (TextView) findViewById(R.id.recharge_money);
        tvRechargeMoney.setText(String.format("￥%s", courseFee));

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
        // Only a payment success moves on: the presenter's retry count is reset to 0 before the
        // order query. An error shows the code and closes without setting a result.
        PayManager.getInstance().pay(this, orderInfo, new PayCallback() {
            @Override
            public void onPaySuccess(OrderInfo info) {
                ToastUtils.show("购买成功");
                if (info != null && presenter != null) {
                    presenter.setRetryCount(0);
                    presenter.queryOrder(info.getOrderSn());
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
        setContentView(R.layout.activity_recharge_org);
        setBottomWindowWrapHeight();
        initViews();
        // The presenter is attached after initViews, so it exists even when initViews has already
        // called finish.
        presenter = new OrderPayPresenter();
        presenter.onAttach(this);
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
    public void complete() {
    }
}

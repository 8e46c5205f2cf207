/*
 * Lets the user pick a diamond package from a three-column grid and a payment channel, places an
 * order and runs the payment. onCreate reads the "result" flag, attaches itself as the view of a
 * GoodsPresenter and requests goods with "2"; the presenter's answers come back through the
 * PayContract.View2 methods. The recharge button's tag holds the selected GoodsInfo, set by
 * showGoods and by the item click listener, and a button click passes it to submitOrder. When pay
 * succeeds the order is queried by its sn, and queryOlderSuccess refreshes the coin text and, for
 * flag "1", returns result code 100 and closes.
 */
package com.android.audiolive.recharge.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.recharge.adapter.RechargeGoodsAdapter;
import com.android.audiolive.recharge.bean.GoodsInfo;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import com.android.audiolive.recharge.view.PaySelectedLayout;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util2.AppUtils;
import app.util2.ToastUtils;
import app.decoration.UniformSpacingDecoration;
import app.manager.AppSessionManager;
import app.recharge.contract.PayContract;
import app.recharge.presenter.GoodsPresenter;
import pay.sdk.callback.PayCallback;
import pay.sdk.manager.PayManager;
import pay.sdk.order.OrderInfo;

import java.util.List;

public class RechargeActivity extends BaseActivity<GoodsPresenter> implements PayContract.View2 {

    public final static String TAG = "RechargeActivity";

    public PaySelectedLayout alipayLayout;
    public PaySelectedLayout wechatLayout;
    public RechargeGoodsAdapter goodsAdapter;
    /**
     * Index of the highlighted package in the adapter data; reset to 0 when a new list arrives and
     * used to unselect the old item on a tap.
     */
    public int selectedPosition = 0;
    //标记当前是否为充值跳转(为1标志为充值跳转)
    public String resultFlag = "0";

    @Override
    public void initViews()
    {
        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                finish();
            }
        });
        alipayLayout = (PaySelectedLayout) findViewById(R.id.btn_zfb);
        wechatLayout = (PaySelectedLayout) findViewById(R.id.btn_weixin);
        // Shared by both channel rows and the recharge button. Tapping a row sets both rows
        // explicitly, so exactly one channel ends up checked.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id)
                {
                    case R.id.btn_zfb :
                        wechatLayout.setChecked(false);
                        alipayLayout.setChecked(true);
                        break;
                    case R.id.btn_weixin :
                        alipayLayout.setChecked(false);
                        wechatLayout.setChecked(true);
                        break;
                    // A null or non-GoodsInfo tag makes this click do nothing, which is the case
                    // until showGoods has run.
                    case R.id.btn_recharge :
                    {
                        // 充值
                        if (v.getTag() != null && v.getTag() instanceof GoodsInfo)
                        {
                            GoodsInfo goodsInfo = (GoodsInfo) v.getTag();
                            submitOrder(goodsInfo);
                        }
                    }
                        break;
                }
            }
        };
        alipayLayout.setOnClickListener(listener);
        wechatLayout.setOnClickListener(listener);

        // Keep the two channels exclusive when a check box changes: turning one on turns the other
        // off, while turning one off touches nothing, so both can end up clear and getPayWay then
        // falls back to its default.
        alipayLayout.getViewCheck().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    wechatLayout.setChecked(false);
                }
            }
        });

        wechatLayout.getViewCheck().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    alipayLayout.setChecked(false);
                }
            }
        });

        findViewById(R.id.btn_recharge).setOnClickListener(listener);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Three columns with 5dp uniform spacing between packages.
        IndexGridLayoutManager manager = new IndexGridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        UniformSpacingDecoration decoration = new UniformSpacingDecoration(ScreenUtils.getInstance().dpToPx(5.0F));
        recyclerView.addItemDecoration(decoration);
        // Starts with no data; showGoods fills it later.
        goodsAdapter = new RechargeGoodsAdapter(getContext(),null);
        goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Ignores taps on the already selected item and on item views with no tag.
                // Example: with item 0 selected, tapping item 2 unselects 0, selects 2, redraws,
                // points the recharge button at item 2 and sets selectedPosition to 2;
                // selectedPosition must change last because the unselect step reads the old value.
                if (view.getTag() != null && position != selectedPosition)
                {
                    goodsAdapter.getData().get(selectedPosition).setSelected(false);
                    goodsAdapter.getData().get(position).setSelected(true);
                    goodsAdapter.notifyDataSetChanged();
                    findViewById(R.id.btn_recharge).setTag(goodsAdapter.getData().get(position));
                    selectedPosition = position;
                }
            }
        });
        recyclerView.setAdapter(goodsAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        //标记当前是否为充值跳转(为1标志为充值跳转)
        resultFlag = getIntent().getStringExtra("result");
        // A missing or empty extra falls back to "0", so only an explicit "1" makes a successful
        // order close this screen with a result.
        if (TextUtils.isEmpty(resultFlag))
        {
            resultFlag = "0";
        }
        // The goods request goes out as soon as the presenter is attached; if the list arrives
        // while goodsAdapter is still null, showGoods drops it.
        mPresenter = new GoodsPresenter();
        mPresenter.onAttach(this);
        // 预请求数据
        mPresenter.loadGoods("2");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // PayManager is reached through getInstance, so whatever it holds outlives this activity
        // unless reset here.
        PayManager.getInstance().reset();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        TextView tvCoins = (TextView)findViewById(R.id.tv_coins);
        AppUtils appUtils = AppUtils.getInstance();
        // Rewrites the coin text each time the screen comes back to the front, from the session's
        // getLoginTime value passed through formatCoins.
        tvCoins.setText(appUtils.formatCoins(AppSessionManager.getInstance().getLoginTime()));
    }

    @Override
    public void complete() {

    }

    @Override
    public void queryOlderSuccess(MoneyInfo info)
    {
        // Presenter answers may come after finish(); views and dialogs are then left alone.
        if (isFinishing())
        {
            return;
        }
        closeProgressDialog();
        TextView tvCoins = (TextView) findViewById(R.id.tv_coins);
        // Uses formatCoinsText with true, unlike onResume, and reads the session again instead of
        // the info argument.
        tvCoins.setText(AppUtils.getInstance().formatCoinsText(AppSessionManager.getInstance().getLoginTime(),true));
        // 充值跳转 关闭充值页面
        if ("1".equals(resultFlag))
        {
            // Result code 100 with an empty Intent goes back to the activity that started this
            // screen with result "1".
            setResult(100,new Intent());
            finish();
        }
    }

    @Override
    public void showErrorView(String code, String msg)
    {
        if (isFinishing())
        {
            return;
        }
        closeProgressDialog();
        ToastUtils.showToast(msg);
    }
    @Override
    public void showLoadingView(String reqType)
    {
        if (isFinishing())
        {
            return;
        }
        // Each request type gets its own message: "1" loading, "2" placing the pre-order, "3"
        // querying the order; any other type shows no dialog.
        if ("1".equals(reqType))
        {
            showProgressDialog("加载中，请稍后...");
        }
        else if ("2".equals(reqType))
        {
            showProgressDialog("预下订单中，请稍后...");
        }
        else if ("3".equals(reqType))
        {
            showProgressDialog("查询订单中，请稍后...");
        }
    }

    @Override
    public void showGoods(List<GoodsInfo> dataList)
    {
        if (isFinishing())
        {
            return;
        }
        closeProgressDialog();
        // Expects a non-empty list, since item 0 is read unconditionally: it is marked selected
        // and set as the recharge button's tag before the adapter gets the data, so the first
        // package is preselected.
        if (goodsAdapter != null)
        {
            selectedPosition = 0;
            dataList.get(selectedPosition).setSelected(true);
            findViewById(R.id.btn_recharge).setTag(dataList.get(selectedPosition));
            goodsAdapter.setNewData(dataList);
        }
    }

    @Override
    public void initOlderSuccess(OlderData olderData, OrderInfo orderInfo)
    {
        if (isFinishing())
        {
            return;
        }
        closeProgressDialog();
        // 启动支付
        PayManager.getInstance().pay(RechargeActivity.this, orderInfo, new PayCallback() {
            @Override
            public void onPaySuccess(OrderInfo orderInfo)
            {
                ToastUtils.showToast("购买成功");
                if (orderInfo != null && mPresenter != null)
                {
                    mPresenter.queryOrder(orderInfo.getOrderSn());
                }
            }

            @Override
            public void onPayError(int code, String msg, String exception)
            {
                ToastUtils.showToast(msg);
            }
        });
    }

    private void submitOrder(GoodsInfo goodsInfo)
    {
        // Sends the channel from getPayWay, the fixed type "2", and the package id and price; with
        // no presenter the click is ignored.
        if (mPresenter != null)
        {
            mPresenter.pay(getPayWay(),"2",goodsInfo.getId(),goodsInfo.getPrice());
        }
    }

    /**
     * 获取支付方式
     */
    public String getPayWay()
    {
        // alipayLayout checked gives "1", wechatLayout checked gives "2", and with neither checked
        // it falls back to "1".
        if (alipayLayout != null && alipayLayout.isChecked())
        {
            return "1";
        }
        else if (wechatLayout != null && wechatLayout.isChecked())
        {
            return "2";
        }
        else {
            return "1";
        }
    }

}

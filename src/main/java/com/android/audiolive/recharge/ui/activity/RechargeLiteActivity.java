/*
 * A compact recharge screen with the same flow as RechargeActivity: a two-column package grid, a
 * channel choice, an order through GoodsPresenter and a PayManager payment. onCreate sets the
 * layout, calls setBottomWindowWrapHeight, builds the views itself and only then creates the
 * presenter and requests goods, so goodsAdapter exists before any answer can reach showGoods. Each
 * successful order query returns result code 100 and closes, and finish plays lib_menu_exit as the
 * exit animation. onDestroy resets PayManager and detaches and clears the presenter.
 */
package com.android.audiolive.recharge.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.recharge.adapter.RechargeLiteGoodsAdapter;
import com.android.audiolive.recharge.bean.GoodsInfo;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import com.android.audiolive.recharge.view.PayMiniSelectedLayout;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util2.ToastUtils;
import app.decoration.UniformSpacingDecoration;
import app.manager.AppSessionManager;
import app.recharge.contract.PayContract;
import app.recharge.presenter.GoodsPresenter;
import pay.sdk.callback.PayCallback;
import pay.sdk.manager.PayManager;
import pay.sdk.order.OrderInfo;

import java.util.List;

public class RechargeLiteActivity extends TopBaseActivity implements PayContract.View2
{
    public final static String TAG = "RechargeLiteActivity";
    public GoodsPresenter payPresenter;
    public PayMiniSelectedLayout alipayLayout;
    public PayMiniSelectedLayout wechatLayout;
    public RechargeLiteGoodsAdapter goodsAdapter;
    /**
     * Index of the highlighted package; reset to 0 by showGoods and moved by the item click
     * listener.
     */
    public int selectedPosition = 0;

    @Override
    public void finish()
    {
        super.finish();
        // The 0 means no enter animation for the screen underneath; only this screen's exit
        // animates.
        overridePendingTransition(0, R.anim.lib_menu_exit);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_lite);
        setBottomWindowWrapHeight();
        initViews();
        payPresenter = new GoodsPresenter();
        payPresenter.onAttach(this);
        // Request type "1" here, where the full screen uses "2"; the same value goes to pay in
        // submitOrder.
        payPresenter.loadGoods("1");
    }

    private void initViews()
    {
        alipayLayout = (PayMiniSelectedLayout) findViewById(R.id.btn_zfb);
        wechatLayout = (PayMiniSelectedLayout) findViewById(R.id.btn_weixin);
        // One listener for both channel rows and the recharge button; a row tap sets both rows so
        // one channel is checked, and the button submits its GoodsInfo tag, doing nothing while
        // that tag is unset or of another type.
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

        // Turning one check box on turns the other off; turning one off leaves both clear, which
        // getPayWay covers with a default.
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
        // Two columns with 10dp spacing, against three columns and 5dp on the full screen.
        IndexGridLayoutManager manager = new IndexGridLayoutManager(RechargeLiteActivity.this, 2, GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        UniformSpacingDecoration decoration = new UniformSpacingDecoration(ScreenUtils.getInstance().dpToPx(10f));
        recyclerView.addItemDecoration(decoration);
        goodsAdapter = new RechargeLiteGoodsAdapter(this,null);
        goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Skips taps on the current item and on item views without a tag. Example: with
                // item 1 selected, tapping item 0 unselects 1, selects 0, sets the button tag to
                // item 0, redraws, then sets selectedPosition to 0; it must be updated last since
                // the first step reads the old index.
                if (view.getTag() != null && position != selectedPosition)
                {
                    goodsAdapter.getData().get(selectedPosition).setSelected(false);
                    goodsAdapter.getData().get(position).setSelected(true);
                    findViewById(R.id.btn_recharge).setTag(goodsAdapter.getData().get(position));
                    goodsAdapter.notifyDataSetChanged();
                    selectedPosition = position;
                }
            }
        });
        recyclerView.setAdapter(goodsAdapter);
        TextView tvCoins = (TextView)findViewById(R.id.tv_coins);
        // Shows the session's getLoginTime value as plain text by string concatenation, with no
        // coin formatting; a null value would show as the text null.
        tvCoins.setText("" + AppSessionManager.getInstance().getLoginTime());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        PayManager.getInstance().reset();
        if (payPresenter != null)
        {
            // With the presenter detached and nulled, a late onPaySuccess skips the order query,
            // because it checks payPresenter for null.
            payPresenter.onDetach();
            payPresenter = null;
        }
    }

    @Override
    public void complete()
    {

    }

    @Override
    public void queryOlderSuccess(MoneyInfo info)
    {
        // Answers can arrive after finish(); the screen is then left alone.
        if (isFinishing())
        {
            return;
        }
        closeProgressDialog();
        TextView tvCoins = (TextView)findViewById(R.id.tv_coins);
        tvCoins.setText("" + AppSessionManager.getInstance().getLoginTime());
        // There is no flag here as on the full screen: each successful query hands result code 100
        // to the caller and closes, playing the exit animation from finish.
        setResult(100,new Intent());
        finish();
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
    public void showLoadingView(String reqType) {
        if (isFinishing())
        {
            return;
        }
        // One message per request type: "1" loading, "2" pre-ordering, "3" querying the order;
        // other types show nothing.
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
        // Expects a non-empty list, since item 0 is read unconditionally: it is preselected and
        // becomes the recharge button's tag before the adapter takes the data.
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
        PayManager.getInstance().pay(RechargeLiteActivity.this, orderInfo, new PayCallback() {
            @Override
            public void onPaySuccess(OrderInfo orderInfo)
            {
                ToastUtils.showToast("购买成功");
                if (orderInfo != null && payPresenter != null)
                {
                    payPresenter.queryOrder(orderInfo.getOrderSn());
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
        if (payPresenter != null)
        {
            // Sends the pay channel, type "1", and the package id and price; ignored once
            // onDestroy has cleared the presenter.
            payPresenter.pay(getPayWay(),"1",goodsInfo.getId(),goodsInfo.getPrice());
        }
    }
    /**
     * 获取支付方式
     */
    public String getPayWay()
    {
        // alipayLayout checked gives "1", wechatLayout checked gives "2", and with neither checked
        // the default is "2", unlike the full screen's "1".
        if (alipayLayout != null && alipayLayout.isChecked())
        {
            return "1";
        }
        else if (wechatLayout != null && wechatLayout.isChecked())
        {
            return "2";
        }
        else {
            return "2";
        }
    }
}

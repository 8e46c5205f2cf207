/*
 * Shows the wallet screen with the diamond count and two buttons, one opening
 * DiamondDetailsActivity and one opening RechargeActivity, both started through LiveRouter by
 * canonical class name. initData shows a progress dialog and calls AppSessionManager.refreshToken,
 * whose success callback writes the coins of a returned MoneyInfo into tv_diamond. onResume writes
 * the same TextView from the session's getLoginTime formatted by formatCoins, so the shown value
 * depends on whether the refresh answer lands before or after a resume.
 */
package com.android.audiolive.recharge.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.comlib.view.CommentTitleView;

import app.util2.AppUtils;
import app.util2.ToastUtils;
import app.contract.DataContract;
import app.manager.AppSessionManager;
import app.manager.LiveRouter;

public class NotecaseActivity extends BaseActivity {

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
        // One listener serves both buttons and branches on the view id; any other id is ignored.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id)
                {
                    case R.id.btn_diamond_details :
                        LiveRouter.startActivityByName(DiamondDetailsActivity.class.getCanonicalName());
                        break;
                    case R.id.btn_recharge :
                        LiveRouter.startActivityByName(RechargeActivity.class.getCanonicalName());
                        break;
                }
            }
        };
        findViewById(R.id.btn_recharge).setOnClickListener(listener);
        findViewById(R.id.btn_diamond_details).setOnClickListener(listener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notecase);
    }

    @Override
    public void initData() {
        showProgressDialog("查询中,请稍后...");
        // 查询钻石数量
        AppSessionManager.getInstance().refreshToken(new DataContract.Callback() {
            @Override
            public void onSuccess(Object data)
            {
                // The answer can arrive after the user has left; views and the dialog are then not
                // touched.
                if (isFinishing())
                {
                    return;
                }
                closeProgressDialog();
                // Null or any other data type still closes the dialog but leaves the shown count
                // as it was.
                if (data != null && data instanceof MoneyInfo)
                {
                    MoneyInfo moneyInfo = (MoneyInfo) data;
                    TextView tvDiamond = (TextView) findViewById(R.id.tv_diamond);
                    tvDiamond.setText(moneyInfo.getCoins());
                }
            }

            @Override
            public void onError(String resultCode, String resultMsg)
            {
                if (isFinishing())
                {
                    return;
                }
                closeProgressDialog();
                // The server message is shown as is, and the count on screen stays unchanged.
                ToastUtils.showToast(resultMsg);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        TextView tvDiamond = (TextView)findViewById(R.id.tv_diamond);
        AppUtils appUtils = AppUtils.getInstance();
        tvDiamond.setText(appUtils.formatCoins(AppSessionManager.getInstance().getLoginTime()));
    }
}

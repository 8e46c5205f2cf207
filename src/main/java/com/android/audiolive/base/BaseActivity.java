/*
 * Wraps each screen's layout in a shared frame that also holds a loading/error view, adds
 * left-edge swipe-to-close through an ActivityDelegate, and draws under a transparent status bar
 * from API 21. A subclass calls setContentView with its layout. That call inflates activity_base,
 * places the subclass view in its container, routes the refresh action to onRetry, and then runs
 * initViews and initData in that order. The display/show/hide methods switch between the content
 * view and DataChangeView. onDestroy detaches and clears the presenter before the rest of the
 * teardown.
 */
package com.android.audiolive.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.audiolive.R;
import com.android.comlib.back.SwipeBackLayout;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.DataChangeView;
import com.umeng.analytics.MobclickAgent;

import app.base.RxBasePresenter;
import app.util2.AppUtils;
import app.core.lib.swipe.ActivityDelegate;
import app.core.lib.swipe.ActivityView;

/**
 * 活动基类。
 *
 * @param <P>
 */
public abstract class BaseActivity<P extends RxBasePresenter> extends TopBaseActivity implements ActivityView {
    public static final String TAG2 = "BaseActivity";

    /**
     * Created in onCreate. Until then getSwipeBackLayout returns null and findViewById returns
     * null for every id.
     */
    public ActivityDelegate mDelegate;
    public DataChangeView mDataChangeView;
    public View mContentView;
    public P mPresenter;

    public boolean mFlag = false;

    /**
     * With show true the content is made INVISIBLE, so it keeps its space. With show false, as in
     * showLoadingView, the content stays visible under the loading view.
     */
    public void displayLoading(boolean show) {
        if (show && mContentView != null) {
            mContentView.setVisibility(View.INVISIBLE);
        }
        if (null != mDataChangeView) {
            mDataChangeView.setVisibility(View.VISIBLE);
            mDataChangeView.showLoading();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void showErrorMessage(String error) {
        showErrorView(R.drawable.lib_ic_net_error, error);
    }

    /**
     * Empty here, so calls have no effect unless a subclass overrides it.
     */
    public void showMessage(String message) {
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mDelegate != null ? mDelegate.getSwipeBackLayout() : null;
    }

    @Override
    public void scrollToFinishActivity() {
        // Needs onCreate to have run, because getSwipeBackLayout returns null until mDelegate
        // exists.
        AppUtils.getInstance().onActivityFinish(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate = new ActivityDelegate(this);
        mDelegate.onActivityCreate();

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        swipeBackLayout.setScrollThresHold(0.8f);

        // setStatusBarColor exists only from API 21. The layout flags let content extend behind
        // the status bar. Unlike TopBaseActivity, this is not gated on mFullScreen.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before super.onDestroy, so it stops talking to the view while
        // the activity is still intact.
        if (mPresenter != null) {
            mPresenter.onDetach();
            mPresenter = null;
        }
        super.onDestroy();
        if (null != mDataChangeView) {
            mDataChangeView.stopLoading();
            mDataChangeView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (null != mDelegate) {
            mDelegate.onPostCreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        // Both inflations use a null root, so the layout params from the XML root are dropped and
        // are set explicitly below.
        View baseView = getLayoutInflater().inflate(R.layout.activity_base, null);
        mContentView = View.inflate(this, layoutResId, null);
        // -1 is MATCH_PARENT for both width and height, so the subclass layout fills the
        // container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        mContentView.setLayoutParams(params);
        FrameLayout container = (FrameLayout) baseView.findViewById(R.id.container);
        container.addView(mContentView);

        getWindow().setContentView(baseView);
        // This lookup works only after the wrapper is in the window, because base_loading_view
        // belongs to activity_base and not to the subclass layout.
        mDataChangeView = (DataChangeView) findViewById(R.id.base_loading_view);
        mDataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRetry();
            }
        });

        // initViews runs before initData, so views looked up there already exist when data loading
        // starts.
        initViews();
        initData();
    }

    @Override
    public void setSwipeBackEnable(boolean enabled) {
        getSwipeBackLayout().setEnableGesture(enabled);
    }

    public void onRetry() {
    }

    public abstract void initData();

    public abstract void initViews();

    public void showLoadingView() {
        displayLoading(false);
    }

    public void showLoadingView(int color) {
        if (mDataChangeView != null) {
            // -1 is the int value of opaque white (0xFFFFFFFF), so this branch and the else branch
            // give the same colour for -1. Any other ARGB int is applied as given.
            if (color == -1) {
                mDataChangeView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                mDataChangeView.setBackgroundColor(color);
            }
            mDataChangeView.setVisibility(View.VISIBLE);
            mDataChangeView.showLoading();
        }
    }

    public void setLoadingTopMargin(boolean isNeedMargin) {
        if (isNeedMargin && mDataChangeView != null) {
            FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) mDataChangeView.getLayoutParams());
            // 80dp is converted to pixels for the top margin. For example, at a density of 2.0
            // that gives 160px, which leaves room for a header above the loading view.
            layoutParams.setMargins(0, ScreenUtils.getInstance().dpToPx(80f), 0, 0);
            mDataChangeView.setLayoutParams(layoutParams);
        }
    }

    public void hideLoadingView() {
        if (null != mDataChangeView) {
            mDataChangeView.stopLoading();
            mDataChangeView.setVisibility(View.GONE);
        }
        if (null != mContentView) {
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The content is made INVISIBLE rather than GONE, so the layout does not shift when it is
     * shown again.
     */
    public void showErrorView(int icon, String msg) {
        if (null != mContentView) {
            mContentView.setVisibility(View.INVISIBLE);
        }
        if (null != mDataChangeView) {
            mDataChangeView.setVisibility(View.VISIBLE);
            mDataChangeView.showError(msg, icon);
        }
    }

    public void showNetError() {
        showErrorView(R.drawable.lib_ic_net_error, getString(R.string.lib_text_net_error));
    }

    /**
     * 通过Id获取View，返回的该视图已经过强制类型转换
     *
     * @param viewId 目标View的Id
     * @param <T>
     * @return 返回该View
     */
    public <T extends View> T findView(int viewId) {
        @SuppressWarnings("unchecked")
        T view = (T) findViewById(viewId);
        return view;
    }

    /**
     * Before onCreate creates mDelegate this returns null for every id. After that, ids not found
     * in the activity's own hierarchy are looked up through the delegate.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        if (null != mDelegate) {
            T view = super.findViewById(id);
            if (view == null && mDelegate != null) {
                return mDelegate.findViewById(id);
            }else{
                return view;
            }
        }else{
            return null;
        }

    }

    public void setFlag(boolean flag) {
        mFlag = flag;
    }

}

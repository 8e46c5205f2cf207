/*
 * Fragment counterpart of BaseActivity. onCreateView inflates fragment_base and inserts the
 * subclass layout named by getLayoutResId into its content_view frame. onViewCreated then finds
 * the loading view, sends its refresh action to onRetry and calls initViews. Visibility-hint
 * changes are passed on as onVisible/onInvisible. The progress dialog is created on first use and
 * discarded on dismiss. onDestroy stops the loading view and detaches the presenter.
 */
package com.android.audiolive.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.audiolive.R;
import com.android.comlib.view.DataChangeView;

import app.base.RxBasePresenter;
import app.dialog2.ProgressDialog;

public abstract class BaseFragment<P extends RxBasePresenter> extends Fragment {

    public static final String TAG = "BaseFragment";

    public View mContentView;
    public DataChangeView mDataChangeView;
    public P mPresenter;
    public ProgressDialog mProgressDialog;

    /**
     * Returns a plain View. findContentView is the generic variant that spares the caller a cast.
     */
    public View findView(int viewId) {
        return findContentView(viewId);
    }

    public <T extends View> T findContentView(int viewId) {
        // getView is null before onCreateView has returned and after the view is destroyed, so
        // lookups at those times give null.
        if (getView() == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        T view = (T) getView().findViewById(viewId);
        return view;
    }

    public boolean isActivityFinishing() {
        // A fragment with no activity counts as finishing, so callers skip UI work on a detached
        // fragment.
        return getActivity() == null || getActivity().isFinishing();
    }

    public void onLazyLoad() {
    }

    public void onVisible() {
    }

    public void onInvisible() {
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

    public void showNetError() {
        showErrorView2(R.drawable.lib_ic_net_error, getString(R.string.lib_text_net_error));
    }

    public void showLoadingView2() {
        displayLoading(false);
    }

    public abstract int getLayoutResId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_base, null);

        mContentView = getActivity().getLayoutInflater().inflate(getLayoutResId(), null);

        if (mContentView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            mContentView.setLayoutParams(params);
            FrameLayout container2 = (FrameLayout) baseView.findViewById(R.id.content_view);
            container2.addView(mContentView);
        }
        return baseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mDataChangeView) {
            mDataChangeView.stopLoading();
            mDataChangeView = null;
        }
        if (mPresenter != null) {
            mPresenter.onDetach();
            mPresenter = null;
        }
    }

    public void onRetry() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView already holds the wrapper returned by onCreateView, so base_loading_view can be
        // found. fragment_base must contain that id, or the next line fails.
        mDataChangeView = (DataChangeView) findView(R.id.base_loading_view);
        mDataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRetry();
            }
        });
        initViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before the view exists, so onVisible/onInvisible overrides must allow
        // for null views.
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * Unlike the activity version, this does not make the loading view VISIBLE. After
     * hideLoadingView has set it to GONE, the loading state stays hidden.
     */
    public void displayLoading(boolean show) {
        if (show && mContentView != null) {
            mContentView.setVisibility(View.INVISIBLE);
        }
        if (null != mDataChangeView) {
            mDataChangeView.showLoading();
        }
    }

    public void showErrorView2(int icon, String msg) {
        if (null != mContentView) {
            mContentView.setVisibility(View.INVISIBLE);
        }
        if (null != mDataChangeView) {
            mDataChangeView.setVisibility(View.VISIBLE);
            mDataChangeView.showError(msg, icon);
        }
    }

    public abstract void initViews();

    public void showProgressDialog(String msg) {
        // Skips showing when the fragment is detached or its activity is finishing, because a
        // dialog needs a live window.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() && !isActivityFinishing()) {
            mProgressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not dismissed, so the next
        // showProgressDialog builds a new one.
        mProgressDialog = null;
    }

    public void setBackgroundAlpha(float bgAlpha) {
        Activity parent = getActivity();
        if (parent == null) return;
        WindowManager.LayoutParams lp = parent.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // This is an exact float comparison. Only 1 clears the dim flag, and any other value, for
        // example 0.5f, adds FLAG_DIM_BEHIND along with the alpha.
        if (bgAlpha == 1) {
            parent.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            parent.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        parent.getWindow().setAttributes(lp);
    }
}

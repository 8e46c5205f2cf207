/*
 * Lists pending course-value orders from CourseValuesPresenter.loadPendingValues. It uses the same
 * layout, swipe refresh and DataChangeView empty-view states as the course values list. The
 * presenter is attached in onViewCreated without loading, so the first request comes from
 * onLazyLoad or from onVisible while the list is empty. Tapping an order's status view opens
 * RechargeValuesActivity for that order; onActivityResult here only passes the result to super,
 * and reloading goes through refresh().
 */
package com.android.audiolive.student.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.recharge.ui.activity.RechargeValuesActivity;
import com.android.audiolive.student.adapter.CourseValuesPendingAdapter;
import com.android.audiolive.student.bean.CourseValuesItem;
import com.android.audiolive.student.bean.CourseValuesLines;
import com.android.audiolive.student.bean.CourseValuesPending;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.upload.contract.CourseValuesContract;
import app.course.presenter.CourseValuesPresenter;

import java.util.List;

public class CourseValuesPendingFragment extends BaseFragment<CourseValuesPresenter> implements CourseValuesContract.CourseValuesView {

    public DataChangeView dataChangeView;
    public SwipeRefreshLayout swipeRefresh;
    public CourseValuesPendingAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_course_values;
    }

    @Override
    public void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPresenter != null && !mPresenter.isDestroyed()) {
                    // If the presenter is missing or destroyed, the spinner is stopped at once,
                    // since no callback will stop it.
                    mPresenter.loadPendingValues();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new CourseValuesPendingAdapter(null);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (R.id.item_status == view.getId()) {
                    // The instanceof check ignores any tag that is not a CourseValuesPending, so a
                    // wrong tag opens nothing.
                    if (view.getTag() != null && view.getTag() instanceof CourseValuesPending) {
                        CourseValuesPending item = (CourseValuesPending) view.getTag();
                        // 跳转充值页面支付
                        Intent intent = new Intent(getActivity(), RechargeValuesActivity.class);
                        intent.putExtra("order_sn", item.getOrder_sn());
                        // The payment result comes back to this fragment's onActivityResult under
                        // request code 99.
                        startActivityForResult(intent, 99);
                    }
                }
            }
        });
        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPresenter != null && !mPresenter.isDestroyed()) {
                    mPresenter.loadPendingValues();
                }
            }
        });
        adapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 99 gets no handling beyond the default.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Unlike the course values list, no load is started here; onLazyLoad or onVisible makes
        // the first request.
        super.onViewCreated(view, savedInstanceState);
        mPresenter = new CourseValuesPresenter();
        mPresenter.onAttach(this);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (mPresenter != null) {
            mPresenter.loadPendingValues();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Reloads on becoming visible only while the adapter holds no orders, so existing rows are
        // not refetched.
        if (mPresenter != null && !mPresenter.isDestroyed()) {
            if (adapter != null && adapter.getData().size() == 0) {
                mPresenter.loadPendingValues();
            }
        }
    }

    @Override
    public void showLoadingView() {
        // With no rows, the full-area loading state is shown. Otherwise the swipe spinner turns
        // on, unless it is already spinning.
        if (dataChangeView != null && adapter != null && adapter.getData().size() == 0) {
            dataChangeView.showLoadingView();
        } else {
            if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
        }
    }

    @Override
    public void complete() {
    }

    @Override
    public void showErrorView(String code, String message) {
        // The spinner is only stopped while the layout is shown on screen.
        if (swipeRefresh != null && swipeRefresh.isShown()) {
            swipeRefresh.setRefreshing(false);
        }
        // Code "-2" clears the rows so the empty view shows the message with the empty icon. Other
        // codes only set the error message in the empty view, which the adapter shows only when it
        // has no rows.
        if ("-2".equals(code)) {
            // 数据为空
            if (adapter != null)
                adapter.setNewData(null);
            if (dataChangeView != null)
                dataChangeView.showEmptyView(message, R.drawable.ic_course_value_empty);
        } else if (dataChangeView != null) {
            // 显示错误提示
            dataChangeView.showErrorView(message);
        }
    }

    /**
     * Only pending orders are shown here; the shared contract also requires the lines and values
     * callbacks.
     */
    @Override
    public void showCourseValuesLines(List<CourseValuesLines> data) {

    }

    @Override
    public void showCourseValues(List<CourseValuesItem> data) {

    }

    @Override
    public void showCourseValuesPend(List<CourseValuesPending> data) {
        // Stops the spinner and resets the empty view before the new orders replace the old ones.
        if (swipeRefresh != null && swipeRefresh.isShown())
            swipeRefresh.setRefreshing(false);
        if (dataChangeView != null) dataChangeView.reset();
        if (adapter != null) {
            adapter.setNewData(data);
        }
    }

    /**
     * Reloads the list; the host calls it after a payment.
     */
    public void refresh() {
        if (mPresenter != null) {
            mPresenter.loadPendingValues();
        }
    }
}

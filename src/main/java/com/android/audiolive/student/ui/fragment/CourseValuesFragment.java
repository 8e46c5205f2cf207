/*
 * Lists the student's course values from CourseValuesPresenter.loadCourseValues in a RecyclerView
 * wrapped in a swipe refresh layout. A DataChangeView set as the adapter's empty view shows the
 * loading, empty and error states. The presenter is created and attached in onViewCreated and
 * calls back showLoadingView, showCourseValues or showErrorView; the lines and pending callbacks
 * are left empty here. A load starts on view creation, lazy load, becoming visible with no rows,
 * pull-to-refresh, the empty view's retry, and refresh(). Tapping an item's status view opens the
 * teacher's details or a course page, depending on the item.
 */
package com.android.audiolive.student.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.student.adapter.CourseValuesAdapter;
import com.android.audiolive.student.bean.CourseValuesItem;
import com.android.audiolive.student.bean.CourseValuesLines;
import com.android.audiolive.student.bean.CourseValuesPending;
import com.android.audiolive.student.ui.activity.AnchorDetailsActivity;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.config2.ActivityRoutes;
import app.manager.LiveRouter;
import app.upload.contract.CourseValuesContract;
import app.course.presenter.CourseValuesPresenter;

import java.util.List;

public class CourseValuesFragment extends BaseFragment<CourseValuesPresenter> implements CourseValuesContract.CourseValuesView {

    public DataChangeView dataChangeView;
    public SwipeRefreshLayout swipeRefresh;
    public CourseValuesAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_course_values;
    }

    @Override
    public void initViews() {
        // If the presenter is missing or destroyed, the spinner is stopped at once, because no
        // callback will arrive to stop it.
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPresenter != null && !mPresenter.isDestroyed()) {
                    mPresenter.loadCourseValues();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new CourseValuesAdapter(null);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Expects the row's CourseValuesItem in the view's tag. A non-empty teacher opens
                // AnchorDetailsActivity with that value as "id". Otherwise the type picks the
                // route: an empty type counts as "1" and opens the collect-course page, and any
                // other value, such as "2", opens the course-type page.
                if (R.id.item_status == view.getId()) {
                    if (view.getTag() != null) {
                        CourseValuesItem itemData = (CourseValuesItem) view.getTag();
                        if (!TextUtils.isEmpty(itemData.getTeacher())) {
                            LiveRouter.startActivityWithExtras(AnchorDetailsActivity.class.getCanonicalName(), new String[]{"id", itemData.getTeacher()});
                        } else {
                            String free = itemData.getType();
                            if (TextUtils.isEmpty(free)) free = "1";
                            if ("1".equals(free)) {
                                LiveRouter.openUrl(ActivityRoutes.NAV_URI_COLLECT_COURSE);
                            } else {
                                LiveRouter.openUrl(ActivityRoutes.NAV_URI_COURSE_TYPE);
                            }
                        }
                    }
                }
            }
        });
        // As the adapter's empty view, this shows only while there are no rows. Its retry reloads
        // through the presenter and does not touch the swipe spinner.
        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPresenter != null && !mPresenter.isDestroyed()) {
                    mPresenter.loadCourseValues();
                }
            }
        });
        adapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created after initViews has built the views, so its callbacks can reach
        // swipeRefresh, adapter and dataChangeView.
        mPresenter = new CourseValuesPresenter();
        mPresenter.onAttach(this);
        mPresenter.loadCourseValues();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (mPresenter != null) {
            mPresenter.loadCourseValues();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Reloads only while the list is empty, so returning to a tab that already has rows keeps
        // them as they are.
        if (adapter != null && mPresenter != null && !mPresenter.isDestroyed()) {
            List<CourseValuesItem> items = adapter.getData();
            if (items.size() == 0) {
                mPresenter.loadCourseValues();
            }
        }
    }

    @Override
    public void showLoadingView() {
        // With no rows, the full-area loading state in the empty view is shown. Otherwise the
        // swipe spinner is used, switched on only if it is not already spinning.
        if (dataChangeView != null && adapter != null && adapter.getData().size() == 0) {
            dataChangeView.showLoadingView();
        } else {
            if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
        }
    }

    /**
     * No-op; the spinner is stopped in showCourseValues and showErrorView instead.
     */
    @Override
    public void complete() {
    }

    @Override
    public void showErrorView(String code, String message) {
        // The spinner is only stopped while the layout is shown on screen.
        if (swipeRefresh != null && swipeRefresh.isShown()) {
            swipeRefresh.setRefreshing(false);
        }
        // Code "-2" means an empty result: rows are cleared so the empty view appears with the
        // message and the empty icon. Any other code puts the message into the empty view, which
        // the adapter shows only when it has no rows, so existing rows stay visible.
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
     * This view only listens for the course values list; the shared contract also requires this
     * callback.
     */
    @Override
    public void showCourseValuesLines(List<CourseValuesLines> data) {

    }

    @Override
    public void showCourseValues(List<CourseValuesItem> data) {
        // Stops the spinner and takes the empty view out of its loading or error state before the
        // new rows replace the old ones.
        if (swipeRefresh != null && swipeRefresh.isShown())
            swipeRefresh.setRefreshing(false);
        if (dataChangeView != null) dataChangeView.reset();
        if (adapter != null) {
            adapter.setNewData(data);
        }
    }

    /**
     * Pending orders are handled by CourseValuesPendingFragment, so this callback is left empty
     * here.
     */
    @Override
    public void showCourseValuesPend(List<CourseValuesPending> data) {

    }

    /**
     * Reloads the list; the host calls it after a payment.
     */
    public void refresh() {
        if (mPresenter != null) {
            mPresenter.loadCourseValues();
        }
    }
}

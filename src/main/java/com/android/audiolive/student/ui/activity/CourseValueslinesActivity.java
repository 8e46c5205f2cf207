/*
 * Shows a paged list of course-value line items with pull-to-refresh, a placeholder for empty or
 * failed loads, and load-more. onCreate attaches a CourseValuesPresenter and asks for page 1. The
 * swipe, placeholder and load-more listeners set up in initViews reset or advance the shared page
 * field and ask the presenter again. The presenter answers through showCourseValuesLines or
 * showErrorView, which read that same page field to decide whether to replace, append or roll
 * back. The other view callbacks are left empty.
 */
package com.android.audiolive.student.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.student.adapter.CourseValuesLinesAdapter;
import com.android.audiolive.student.bean.CourseValuesItem;
import com.android.audiolive.student.bean.CourseValuesLines;
import com.android.audiolive.student.bean.CourseValuesPending;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.upload.contract.CourseValuesContract;
import app.course.presenter.CourseValuesPresenter;

import java.util.List;

/**
 * 课值-详情
 */

public class CourseValueslinesActivity extends BaseActivity<CourseValuesPresenter> implements CourseValuesContract.CourseValuesView{


    /**
     * The result callbacks stop this spinner, and showLoadingView starts it only when the list
     * already has rows.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    public CourseValuesLinesAdapter adapter;
    public DataChangeView emptyView;
    /**
     * Page last asked for, set to 1 in onCreate. Load-more raises it before the request and a
     * failed request lowers it again, so a retry asks for the same page.
     */
    public int page=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_values_lines);


        // The presenter is attached to this activity before page 1 is requested, so the request
        // has this activity as its view.
        mPresenter=new CourseValuesPresenter();
        mPresenter.onAttach(this);

        page=1;

        mPresenter.loadCourseValuesLines(page);

    }

    @Override
    public void initViews() {

        CommentTitleView titleView=(CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                finish();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        /* 设置下拉刷新进度圈颜色（可添加多个） */
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no live presenter no request goes out, so the spinner is stopped here or it
                // would keep turning.
                if (null == mPresenter || mPresenter.isDestroyed()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // Pull-to-refresh starts again from page 1.
                    page = 1;
                    mPresenter.loadCourseValuesLines(page);
                }

            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        //VERTICAL方向的线性布局管理器
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), 1, false));

        adapter = new CourseValuesLinesAdapter(null);

        //创建空布局View
        emptyView = new DataChangeView(getContext());
        emptyView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Same guard as the swipe listener. The placeholder's retry always restarts from
                // page 1.
                if (null == mPresenter || mPresenter.isDestroyed()) {
                } else {
                    page = 1;
                    mPresenter.loadCourseValuesLines(page);
                }

            }
        });
        //loadMoreRequest.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (null == adapter) {
                    return;
                }

                //num个以上的数据，才会触发加载。
                int num = 21;
                // Example: with 15 rows loaded, 15 < 21, so load-more ends and no request is made.
                // With 21 or more rows the next page is asked for.
                if (adapter.getData().size() < num) {
                    if (adapter != null) {
                        adapter.loadMoreEnd();
                    }
                    return;
                }

                if (null == mPresenter || mPresenter.isDestroyed()) {
                } else {
                    // page is raised before the call. showErrorView lowers it again if this
                    // request fails.
                    page++;
                    mPresenter.loadCourseValuesLines(page);
                }

            }
        }, recyclerView);

        //给RecyclerView添加空布局View
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void initData() {

    }


    @Override
    public void showLoadingView() {
        //如果有数据，就不显示空布局。启动刷新动画即可。
        if (null != emptyView && null != adapter && adapter.getData().size() == 0) {
            emptyView.showLoadingView();
        } else {
            //防止触发两次刷新。
            if (null != swipeRefreshLayout && !swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    }


    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String code, String msg) {

        if (null != swipeRefreshLayout && swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Code "-2" means no data: load-more ends, a first page clears the list and the empty
        // picture is shown. Any other code marks load-more as failed and shows the error view.
        if ("-2".equals(code)) {
            if (null != adapter) {
                adapter.loadMoreEnd();
                if (page == 1) {
                    // Clearing the adapter on a first-page miss leaves no stale rows, so the empty
                    // placeholder is what shows.
                    adapter.setNewData(null);
                }
            }

            if (null != emptyView) {
                emptyView.showEmptyView(msg, R.drawable.ic_course_value_empty);
            }
        } else {
            // Undoes the page++ from load-more so the next scroll retries the same page. Page 1 is
            // never lowered.
            if (page > 1) {
                page--;
            }
            if (null != adapter) {
                adapter.loadMoreFail();
            }

            if (null != emptyView) {
                emptyView.showErrorView(msg);
            }
        }

    }

    @Override
    public void showCourseValues(List<CourseValuesItem> datas) {

    }

    @Override
    public void showCourseValuesPend(List<CourseValuesPending> datas) {

    }

    @Override
    public void showCourseValuesLines(List<CourseValuesLines> datas) {
        // Every successful result stops the spinner and resets the placeholder before the list is
        // touched.
        if (null != swipeRefreshLayout && swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (null != emptyView) {
            emptyView.reset();
        }

        if (null != adapter) {
            // Page 1 replaces the list and later pages are appended. loadMoreComplete lets the
            // next scroll to the end fire again.
            if (page == 1) {
                adapter.setNewData(datas);
            } else {
                adapter.addData(datas);
            }
            adapter.loadMoreComplete();
        }
    }
}

/*
 * Shows a paged, two-column list of courses fetched through CoursePresenter.refreshCourses, and
 * opens OnlineCoursePlayerActivity when a course is tapped. The presenter reports back through the
 * CourseListView callbacks: showLoadingView when a request starts, then showCourses or
 * showErrorView. The shared page field tells those callbacks whether to replace or append, and how
 * far to roll back. Pull-to-refresh, the empty view's retry and an ObservableHub notification all
 * restart at page 1, while the adapter's load-more listener moves to the next page. onCreate must
 * attach the presenter before loadCourses, which sends no request while the presenter is missing
 * or destroyed.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.student.adapter.IndexCourseMicrosAdapter;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.MediaInfo;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.audio.CacheDirManager;
import app.observer.ObservableHub;
import app.util2.ToastUtils;
import app.upload.contract.CourseListContract;
import app.course.presenter.CoursePresenter;
import app.decoration.UniformSpacingDecoration;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 我收藏的课程
 */

public class CollectCoursesActviity extends BaseActivity<CoursePresenter> implements CourseListContract.CourseListView, Observer {
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Number of the page most recently requested, starting at 1; showCourses and showErrorView
     * read it, so it must be set before each refreshCourses call.
     */
    public int page = 1;
    public IndexCourseMicrosAdapter adapter;
    public DataChangeView dataChangeView;
    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        CommentTitleView titleView=(CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {

            @Override
            public void onLeftClick(View btnLeft) {
                finish();
            }
        });
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no live presenter the spinner is turned off at once, since no showCourses
                // or showErrorView callback would arrive to stop it.
                if (mPresenter != null && !mPresenter.isDestroyed()) {
                    page = 1;
                    mPresenter.refreshCourses(page);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two columns, scrolling vertically.
        recyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false));
        // A uniform 1dp gap between cells, converted to pixels for the current screen.
        recyclerView.addItemDecoration(new UniformSpacingDecoration(ScreenUtils.getInstance().dpToPxInt(1.0f)));
        adapter = new IndexCourseMicrosAdapter(getContext(), null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // The course comes from the clicked view's tag rather than from the position, so a
                // cell whose view carries no CourseDataItem tag ignores the tap.
                if (v.getTag() != null && v.getTag() instanceof CourseDataItem) {
                    CourseDataItem item = (CourseDataItem) v.getTag();
                    Intent intent = new Intent(getContext(), OnlineCoursePlayerActivity.class);
                    intent.putExtra("course_data", item);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Less than a full page of 10 means there is nothing more to load
                if (adapter.getData().size() > 0 && adapter.getData().size() < 10) {
                    // The size test counts the whole list, not the last page: with 20 items shown
                    // the listener keeps asking for pages, and the end is then marked by the "-2"
                    // branch of showErrorView.
                    adapter.loadMoreEnd();
                } else if (adapter.getData().size() == 0) {
                    // An empty list leads to a reload rather than end-of-list.
                    CollectCoursesActviity.this.loadCourses();
                } else if (mPresenter != null) {
                    // A full page asks for the next one.
                    page++;
                    // For example, after page 2 this requests page 3; if that fails, showErrorView
                    // sets page back to 2, so the next load-more asks for page 3 again.
                    mPresenter.refreshCourses(page);
                }
            }
        }, recyclerView);
        this.dataChangeView = new DataChangeView(getContext());
        this.dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A retry from the empty view restarts at page 1, the same way pull-to-refresh
                // does.
                if (mPresenter != null) {
                    page = 1;
                    mPresenter.refreshCourses(page);
                }
            }
        });
        // The adapter shows this view while its data is empty; the presenter callbacks switch it
        // between loading, empty, error and reset states.
        adapter.setEmptyView(this.dataChangeView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_courses);
        // Registered before the first load and removed in onDestroy, so update can trigger reloads
        // while the activity is alive.
        CacheDirManager.getInstance().addObserver(this);
        mPresenter = new CoursePresenter();
        mPresenter.onAttach(this);
        loadCourses();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.pause();
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        CacheDirManager.getInstance().removeObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseBanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resumeBanner();
        }
    }

    @Override
    public void showLoadingView(int type) {
        // Type 1 also shows the pull-to-refresh spinner; posting runs setRefreshing from the
        // view's message queue, and the isRefreshing check avoids posting again while it already
        // spins.
        if (1 == type) {
            if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
            }
        }
        if(dataChangeView != null) {
            // The loading state is put into the empty view only while the list holds nothing,
            // since that view is hidden otherwise.
            if(adapter != null && adapter.getData().size() == 0) {
                dataChangeView.showLoadingView();
            }
        }
    }

    @Override
    public void showErrorView(String errCode,String errMsg) {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            });
        }
        // An error code of "-2" is handled as an empty result, not a failure: load-more is closed,
        // a first page clears the list, and the empty view shows the message.
        if(errCode.equals("-2")){
            if (adapter != null) {
                adapter.loadMoreEnd();
            }
            if(page == 1){
                adapter.setNewData(null);
            }
            if (dataChangeView != null) {
                dataChangeView.showEmptyView(errMsg);
            }
        }else {
            // Any other error undoes the page advance made by the load-more listener, so a retry
            // asks for the same page; page 1 stays at 1.
            if (page > 1) {
                page--;
            }
            if (adapter != null) {
                adapter.loadMoreFail();
            }
            if (dataChangeView != null) {
                dataChangeView.showErrorView(errMsg);
            }
            ToastUtils.showToast(errMsg);
        }
    }

    @Override
    public void showCourses(List<CourseDataItem> courses) {
        // This check uses isShown rather than isRefreshing as showErrorView does, so the stop is
        // posted whenever the layout is visible.
        if (swipeRefresh != null && swipeRefresh.isShown()) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            });
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (adapter != null) {
            adapter.loadMoreComplete();
            // Page 1 replaces the list, so a refresh drops earlier pages; later pages are appended
            // after loadMoreComplete re-enables load-more.
            if (1 == page) {
                adapter.setNewData(courses);
            } else {
                adapter.addData(courses);
            }
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showMakes(List<MediaInfo> musicList) {

    }

    private void loadCourses() {
        // Without a live presenter nothing is requested and page is left unchanged.
        if (mPresenter == null || mPresenter.isDestroyed())
            return;
        page = 1;
        mPresenter.refreshCourses(page);
    }

    @Override
    public void update(final Observable o, final Object arg) {
        // Only the collect-changed command from an ObservableHub triggers a reload. It runs on
        // the UI thread because notifications may come from another thread.
        if (o instanceof ObservableHub) {
            if (arg != null && (arg instanceof String)) {
                if ("cmd_collect_course_changed".equals((String) arg)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CollectCoursesActviity.this.loadCourses();
                        }
                    });
                }
            }
        }
    }

}

/*
 * Shows a two-column, paged grid of one teacher's courses on the student side and opens
 * OnlineCoursePlayerActivity with the tapped course. The teacher id and display name come from the
 * "teacher" and "name" intent extras, which are read both on creation and in onNewIntent. Requests
 * go through CoursePresenter, whose results come back in showCourses, showLoadingView and
 * showErrorView. The shared pageNum drives paging: refreshes reset it to 1, load-more raises it, a
 * failed page lowers it again, and showCourses uses it to choose between replacing and appending
 * the list.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import app.upload.contract.CourseListContract;
import app.course.presenter.CoursePresenter;
import app.decoration.UniformSpacingDecoration;
import app.util2.ToastUtils;

import java.util.List;

/**
 * 主播视频列表，学员端
 */
public class AnchorCoursesActviity extends BaseActivity<CoursePresenter> implements CourseListContract.CourseListView {

    private String teacherId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private IndexCourseMicrosAdapter adapter;
    private DataChangeView dataChangeView;
    /**
     * One-based page of the latest request; while it is 1, the next showCourses result replaces
     * the list instead of being appended.
     */
    private int pageNum = 1;
    private String sortOrder = "0";

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If the presenter is gone, nothing would ever call showCourses or showErrorView,
                // so the spinner is stopped here to keep it from spinning forever.
                if (mPresenter != null && !mPresenter.isDestroyed()) {
                    pageNum = 1;
                    mPresenter.loadMakesByPage(teacherId, pageNum);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final IndexGridLayoutManager mGridLayoutManager = new IndexGridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.addItemDecoration(new UniformSpacingDecoration(ScreenUtils.getInstance().dpToPx(1.0F)));
        adapter = new IndexCourseMicrosAdapter(getContext(), null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getTag() != null && view.getTag() instanceof CourseDataItem) {
                    CourseDataItem courseDataItem = (CourseDataItem) view.getTag();

                    Intent intent = new Intent(getContext(), OnlineCoursePlayerActivity.class);
                    intent.putExtra("course_data", courseDataItem);
                    startActivity(intent);
                }
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fewer items than a full page means there is nothing more to load
                if (adapter.getData().size() > 0 && adapter.getData().size() < 10) {
                    adapter.loadMoreEnd();
                } else {
                    // An empty list fails the check above, so a load-more request on empty data
                    // still asks for the next page.
                    if (mPresenter != null && !mPresenter.isDestroyed()) {
                        // The page is advanced before the request; if it fails, showErrorView
                        // steps it back so the next attempt asks for the same page again.
                        pageNum++;
                        mPresenter.loadMakesByPage(teacherId, pageNum);
                    }
                }
            }
        }, recyclerView);

        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only a null check here, unlike the swipe refresh, which also checks isDestroyed.
                if (mPresenter != null) {
                    pageNum = 1;
                    mPresenter.loadMakesByPage(teacherId, pageNum);
                }
            }
        });
        // The adapter shows this view only while its data is empty, and it serves as the loading,
        // empty and error display.
        adapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_courses);

        // The presenter has to be attached before loadIntentData, because that method sends the
        // first request straight away.
        mPresenter = new CoursePresenter();
        mPresenter.onAttach(this);

        loadIntentData(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the adapter's playback or banner work and clears the empty view's state once the
        // screen is destroyed.
        if (adapter != null) {
            adapter.pause();
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntentData(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Adapter banners follow the activity's visibility: resumed here and paused in
            // onPause.
            adapter.resumeBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adapter != null) {
            adapter.pauseBanner();
        }
    }

    private void loadIntentData(Intent intent) {
        teacherId = intent.getStringExtra("teacher");
        // With no teacher id the screen closes before any request is sent.
        if (TextUtils.isEmpty(teacherId)) {
            ToastUtils.showToast("缺少用户ID");
            finish();
            return;
        }
        String name = intent.getStringExtra("name");
        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        // A missing "name" extra is formatted by String.format as the text "null".
        titleView.setTitle(String.format("%s的视频秀", name));
        // Resetting to page 1 makes the reply replace whatever an earlier intent had loaded.
        pageNum = 1;

        mPresenter.loadMakesByPage(teacherId, pageNum);
    }

    @Override
    public void showMakes(List<MediaInfo> medias) {

    }

    @Override
    public void showCourses(List<CourseDataItem> courses) {
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        // Stopping the spinner through post runs after any pending post from showLoadingView that
        // would set it running.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
        if (adapter != null) {
            adapter.loadMoreComplete();
            // For example, after a pull-to-refresh pageNum is 1 and the list is replaced; after a
            // load-more, pageNum is 2 or higher and the new items are appended.
            if (1 == pageNum) {
                adapter.setNewData(courses);
            } else {
                adapter.addData(courses);
            }
        }
    }

    @Override
    public void showLoadingView(int type) {
        // Only type 1 starts the swipe spinner, and only when it isn't already refreshing; every
        // type can still reach the empty-view check below.
        if (1 == type) {
            if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });

            }
        }

        // The loading state appears only over an empty list, so items already shown stay visible
        // while a later page loads.
        if (dataChangeView != null && adapter != null && adapter.getData().size() == 0) {
            dataChangeView.showLoadingView();
        }
    }

    @Override
    public void showErrorView(String code, String msg) {

        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

        }
        // Code "-2" is handled as "no more data": load-more ends and the empty view shows the
        // message, while pageNum is left unchanged.
        if (code.equals("-2")) {
            if (adapter != null) {
                adapter.loadMoreEnd();
            }
            if (dataChangeView != null) {
                dataChangeView.showEmptyView(msg);
            }

        } else {
            // Undo the increment from load-more: if page 3 fails, pageNum goes back to 2, so the
            // retry asks for page 3 again; page 1 is never lowered below 1.
            if (pageNum > 1) {
                pageNum = pageNum - 1;
            }
            if (adapter != null) {
                adapter.loadMoreFail();
            }
            if (dataChangeView != null) {
                dataChangeView.showErrorView(msg);
            }
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void complete() {

    }
}

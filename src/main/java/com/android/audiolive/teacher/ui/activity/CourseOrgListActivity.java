/*
 * Shows a pull-to-refresh list of course booking rows loaded by CourseOriPresenter, and acts on a
 * tapped row. onCreate sets the layout, attaches the presenter and starts the first load. The
 * presenter answers through the CourseView methods below, which stop the spinner, fill the adapter
 * or switch the adapter's empty view between loading, empty and error. Tapping a row either opens
 * a route or fetches share details and shares them to WeChat, depending on the row's state.
 */
package com.android.audiolive.teacher.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.bean.ShareData;
import com.android.audiolive.teacher.adapter.CourseOrgAdapter;
import com.android.audiolive.teacher.bean.CourseOriItem;
import com.android.audiolive.teacher.bean.CourseShare;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.util2.ToastUtils;
import app.callback.ShareCallback;
import app.contract.DataContract;
import app.manager.AppSessionManager;
import app.manager.LiveRouter;
import app.teacher.contract.CourseContract;
import app.publish.presenter.CourseOriPresenter;

import java.util.List;

/**
 * @描述:机构排课信息
 */
public class CourseOrgListActivity extends BaseActivity<CourseOriPresenter> implements CourseContract.CourseView {
    /**
     * These fields are null until initViews runs, which is why the presenter callbacks check them
     * before use.
     */
    public SwipeRefreshLayout refreshLayout;

    public CourseOrgAdapter courseAdapter;

    public DataChangeView dataChangeView;

    @Override
    public void initViews() {
        // 标题栏
        CommentTitleView titleView = findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads only through a live presenter; otherwise the spinner that the swipe
                // already started is stopped here, because no callback will arrive to stop it.
                if (mPresenter != null && !mPresenter.isDestroyed()) {
                    mPresenter.loadCourses();
                } else {
                    // 关闭正在刷新的动画
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        courseAdapter = new CourseOrgAdapter(null);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row comes from the clicked view's tag, not from position, so a click on a
                // view with no tag does nothing.
                if (view.getTag() != null) {
                    CourseOriItem item = (CourseOriItem) view.getTag();
                    // Only "1" opens the route; any other value, including null or the default
                    // "0", takes the share branch.
                    if ("1".equals(item.getState())) {
                        // 通过路由跳转
                        LiveRouter.openUrl(LiveRouter.getScheme() + "://navigation?type=3&content={\"target_id\":\"1\"}");
                    } else {
                        // 获取分享信息后分享到微信
                        showProgressDialog("获取分享信息中...");
                        // The course_id picks the share record; the progress dialog is closed on
                        // both outcomes so it never stays on screen.
                        AppSessionManager.getInstance().fetchRecords(item.getCourse_id(), new DataContract.Callback() {
                            @Override
                            public void onError(String errType, String errDesc) {
                                closeProgressDialog();
                                ToastUtils.showToast(errDesc);
                            }

                            @Override
                            public void onSuccess(Object response) {
                                closeProgressDialog();
                                // The reply can arrive after the user has left; the dialog is
                                // still closed, but the share is skipped for a finishing activity.
                                if (!isFinishing()) {
                                    CourseShare courseShare = (CourseShare) response;
                                    ShareData data = new ShareData();
                                    data.setTitle(courseShare.getShare_title());
                                    data.setDesp(courseShare.getShare_content());
                                    data.setIcon(courseShare.getShare_img());
                                    data.setUrl(courseShare.getShare_url());
                                    shareCourse(data, SHARE_MEDIA.WEIXIN, null);
                                }
                            }
                        });
                    }
                }
            }
        });
        // Serves as the adapter's empty view for the loading, empty and error states. Its retry
        // has no spinner to reset when the presenter is gone.
        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPresenter != null && !mPresenter.isDestroyed()) {
                    mPresenter.loadCourses();
                }
            }
        });

        courseAdapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(courseAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_org);
        mPresenter = new CourseOriPresenter();
        mPresenter.onAttach(this);
        // The first load runs right after attaching, without waiting for a swipe.
        mPresenter.loadCourses();
    }

    private void shareCourse(ShareData item, SHARE_MEDIA media, ShareCallback shareCallback) {
        shareAndNotify(item, media, shareCallback);
    }

    @Override
    public void showCourseValues(List<CourseOriItem> courses) {
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);
        }

        if (dataChangeView != null) {
            dataChangeView.reset();
        }

        if (courseAdapter != null) {
            courseAdapter.setNewData(courses);
        }
    }

    @Override
    public void showErrorView(String errType, String errDesc) {
        // 关闭当前的刷新状态，显示错误信息，点击重新加载
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);
        }

        // Error type "-2" means no data: the list is cleared so the empty view shows the message
        // with the empty icon. Any other type keeps the current rows, and the error display is
        // seen only while the list is empty.
        if ("-2".equals(errType)) {
            if (courseAdapter != null) {
                courseAdapter.setNewData(null);
            }
            if (dataChangeView != null) {
                dataChangeView.showEmpty(errDesc, R.drawable.ic_course_value_empty);
            }
        } else {
            if (dataChangeView != null) {
                dataChangeView.showError(errDesc);
            }
        }


    }

    @Override
    public void complete() {

    }

    @Override
    public void showLoadingView() {
        // An empty list, as on the first load, shows the full loading view; when rows already
        // exist they stay visible and the swipe spinner is shown instead.
        boolean isEmpty = false;
        if (dataChangeView != null && courseAdapter != null) {
            if (courseAdapter.getData().size() == 0) {
                isEmpty = true;
            }
        }

        if (dataChangeView != null && isEmpty) {
            dataChangeView.showLoading();
        } else {
            // The isRefreshing check keeps the spinner from being set again when the user's own
            // swipe already started it.
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
        }
    }
}

/*
 * Lists the teachers the user follows, page by page, with pull-to-refresh, a placeholder for empty
 * or failed loads, and an un-follow button on each row. onCreate attaches a FollowTeacherPresenter
 * and requests page 1. Results come back to showFollows or showErrorView, which read the shared
 * page field to replace, append or roll back. Un-following goes through
 * AppSessionManager.fetchPaged, removes a row on success, and reloads page 1 once the list is
 * empty. Tapping a row's icon opens AnchorDetailsActivity with that row's id.
 */
package com.android.audiolive.student.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.student.adapter.FollowTearchsAdapter;
import com.android.audiolive.student.bean.FollowTearchsInfo;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.contract.DataContract;
import app.manager.AppSessionManager;
import app.manager.LiveRouter;
import app.course.presenter.FollowTeacherPresenter;
import app.upload.contract.FollowTeacherContract;
import app.util2.ToastUtils;

import java.util.List;

public class FollowTeachersActivity extends BaseActivity<FollowTeacherPresenter> implements FollowTeacherContract.FollowTeacherView {

    public SwipeRefreshLayout swipeRefreshLayout;
    public DataChangeView emptyView;
    public FollowTearchsAdapter adapter;

    /**
     * 页码
     */
    public int page = 1;

    @Override
    public void initViews() {

        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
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
                // With no live presenter no request goes out, so the spinner must be stopped here.
                if (null == mPresenter || mPresenter.isDestroyed()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    page = 1;
                    mPresenter.loadFollowTeachers(page);
                }

            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        //VERTICAL方向的线性布局管理器
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), 1, false));

        adapter = new FollowTearchsAdapter(getContext(), null);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View childView, final int itemPosition) {


                int id = childView.getId();
                // The un-follow button's tag carries the follow id as a String. Without a tag the
                // tap is ignored.
                if (R.id.btn_un_collect == id) {

                    if (childView.getTag() == null)
                        return;
                    String fouceId = (String) childView.getTag();

                    showProgressDialog("取消关注中...");
                    // typeUnfouce "0" is sent together with the id and the row position. onSuccess
                    // casts its data to Integer and removes the row at that position.
                    final String typeUnfouce = "0";
                    AppSessionManager.getInstance().fetchPaged(fouceId, typeUnfouce, itemPosition, new DataContract.Callback() {
                        @Override
                        public void onError(String code, String msg) {
                            // isFinishing keeps the dialog and the toast from being touched once
                            // the activity is closing.
                            if (!isFinishing()) {
                                closeProgressDialog();
                                ToastUtils.showToast(msg);
                            }

                        }

                        @Override
                        public void onSuccess(Object data) {
                            if (!isFinishing()) {

                                closeProgressDialog();
                                Integer position = (Integer) data;
                                if (null != adapter) {
                                    // Removing the single row keeps the rest of the list in place
                                    // without a reload, until the list becomes empty.
                                    adapter.remove(position);

                                    //列表已清空时重新加载第一页。
                                    if (adapter.getData().size() == 0) {

                                        if (null == mPresenter || mPresenter.isDestroyed()) {
                                        } else {
                                            page = 1;
                                            mPresenter.loadFollowTeachers(page);
                                        }
                                    }
                                }

                            }
                        }
                    });

                } else if (R.id.rl_user_icon == id) {

                    // The icon's tag holds the id that is passed as the "id" extra to
                    // AnchorDetailsActivity.
                    if (childView.getTag() == null) {
                        return;
                    }
                    String liveId = (String) childView.getTag();
                    //打开用户动态
                    LiveRouter.startActivityWithExtras(AnchorDetailsActivity.class.getCanonicalName(), new String[]{"id", liveId});
                }


            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // Example: with 7 rows loaded, load-more ends. With 10 or more rows, or with an
                // empty list, the next page is requested.
                int total = adapter.getData().size();
                if (total > 0 && adapter.getData().size() < 10) {
                    if (null != adapter) {
                        adapter.loadMoreEnd();
                    }
                    return;
                }

                if (null == mPresenter || mPresenter.isDestroyed()) {
                } else {
                    // Raised before the call. showErrorView rolls it back if the request fails.
                    page++;
                    mPresenter.loadFollowTeachers(page);
                }

            }
        }, recyclerView);

        //创建空布局View
        emptyView = new DataChangeView(getContext());
        emptyView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The placeholder's retry restarts from page 1.
                if (null != mPresenter) {
                    page = 1;
                    mPresenter.loadFollowTeachers(page);
                }

            }
        });

        //给RecyclerView添加空布局View
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initData() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_teachers);

        // Reset before the first request so showFollows treats the answer as a replacement, not an
        // append.
        page = 1;

        mPresenter = new FollowTeacherPresenter();
        mPresenter.onAttach(this);

        //请求数据
        mPresenter.loadFollowTeachers(page);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != emptyView) {
            emptyView.reset();
        }
        if (null != swipeRefreshLayout && swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showErrorView(String code, String msg) {

        // Code "-2" shows the empty placeholder with a fixed text and ends load-more. Any other
        // code shows msg as an error and marks load-more as failed.
        if ("-2".equals(code)) {
            emptyView.showEmptyView("暂无关注的老师\n赶紧去关注老师吧~", R.drawable.lib_ic_list_empty_icon);
            adapter.loadMoreEnd();
        } else {
            // Undoes load-more's page++ so a retry asks for the same page. Page 1 stays 1.
            if (page > 1)
                page = page - 1;
            emptyView.showErrorView(msg, R.drawable.lib_ic_list_empty_icon);
            adapter.loadMoreFail();
        }
        if (null != swipeRefreshLayout && swipeRefreshLayout.isRefreshing()) {
            // The stop is posted to the view's queue rather than run at once, and only when the
            // spinner is turning.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showFollows(List<FollowTearchsInfo> datas) {
        if (null != emptyView) {
            emptyView.reset();
        }
        if (null != swipeRefreshLayout && swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
        if (null != adapter) {
            // loadMoreComplete runs before the rows change. On page 1 nothing here ends load-more,
            // so the row-count check in the load-more listener decides that later.
            adapter.loadMoreComplete();
            if (1 == page) {
                adapter.setNewData(datas);
            } else {
                adapter.addData(datas);
                // A later page under 10 rows is the last page.
                if (datas.size() < 10) {
                    adapter.loadMoreEnd();
                }
            }
        }
    }

    @Override
    public void showLoadingView() {
        //如果有数据，就不显示空布局。启动刷新动画即可。
        if (null != swipeRefreshLayout && !swipeRefreshLayout.isRefreshing()) {
            // Starting the spinner is posted to the view's queue, and skipped if it is already
            // turning.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
        // When the list is empty the placeholder also shows its loading state, so both indicators
        // may be active at once.
        if (null != emptyView && null != adapter && adapter.getData().size() == 0) {
            emptyView.showLoadingView();
        }


    }
}

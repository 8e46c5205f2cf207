/*
 * Shows a paged, pull-to-refresh list of report items of one type, fetched through a
 * TeachReportPresenter. The fragment's arguments fix the type and the tab position. Loads start
 * from onViewCreated, lazy loading, becoming visible, pull-to-refresh, the empty view's retry, or
 * the adapter's load-more hook. The presenter reports back through showLoadingView,
 * showTeachReport and showErrorView. The shared page field decides whether results replace or
 * extend the list, and is rolled back when a later page fails.
 */
package com.android.audiolive.index.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.index.adapter.IndexTeachOlderAdapter;
import com.android.audiolive.index.bean.TeachReportItem;
import com.android.audiolive.room.ui.activity.LiveReportEditActivity;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.config2.ApiConfig;
import app.contract.ReportContract;
import app.manager.LiveRouter;
import app.presenter.TeachReportPresenter;

import java.util.List;

public class IndexReportsFragment extends BaseFragment<TeachReportPresenter> implements ReportContract.View2 {
    /**
     * Tab position taken from the "index" argument; only position 0 starts loading as soon as the
     * view is created, and other positions rely on lazy loading or visibility.
     */
    public int pageIndex;

    /**
     * Packs the position and report type into the arguments bundle so that onCreate can restore
     * them after the fragment is recreated.
     */
    public static IndexReportsFragment newInstance(int i, String str) {
        IndexReportsFragment indexReportsFragment = new IndexReportsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", i);
        bundle.putString("type", str);
        indexReportsFragment.setArguments(bundle);
        return indexReportsFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_index_teach_older_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, reportType stays null and pageIndex stays 0, so the fragment loads at
        // once with a null type.
        Bundle arguments = getArguments();
        if (arguments != null) {
            reportType = arguments.getString("type");
            pageIndex = arguments.getInt("index");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created only here, so any load attempted earlier finds mPresenter null
        // and is skipped by the guards.
        this.mPresenter = new TeachReportPresenter();
        ((TeachReportPresenter) this.mPresenter).getView(this);
        if (pageIndex == 0) {
            loadFirstPage();
        }
    }

    public SwipeRefreshLayout refreshLayout;
    public IndexTeachOlderAdapter adapter;
    public DataChangeView dataChangeView;
    /**
     * Starts at 0 and becomes 1 on every first-page load; showTeachReport and showErrorView both
     * branch on whether it is 1.
     */
    public int page = 0;
    public String reportType;

    @Override
    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When no live presenter exists, the spinner is stopped here, because no request
                // is made and no callback would ever stop it.
                if (mPresenter != null && !((TeachReportPresenter) mPresenter).isDestroyed()) {
                    loadFirstPage();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(this.getContext(), 1, false));
        // The adapter starts without data; the report type is passed on so rows can be bound for
        // that type.
        adapter = new IndexTeachOlderAdapter(getContext(), null, reportType);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn_state:
                        // The state button carries its row's TeachReportItem as a tag, and its
                        // current label decides between opening the filled-in report page and the
                        // edit screen.
                        if (view.getTag() != null && view.getTag() instanceof TeachReportItem) {
                            TeachReportItem reportItem = (TeachReportItem) view.getTag();
                            String text = ((ShapeTextView) view).getText().toString();
                            if ("查看陪练单".equals(text)) {//查看陪练单
                                // The page URL is the evaluate base URL plus the item's ids, e.g.
                                // remark_id 12 and course_id 34 give base + "?remarkid=12&cid=34".
                                LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "陪练单查看", "url", ApiConfig.getInstance().getTeacherEvaluateUrl() + "?remarkid=" + reportItem.getRemark_id() + "&cid=" + reportItem.getCourse_id());
                            } else if ("填写陪练单".equals(text)) {//填写陪练单
                                LiveRouter.startActivityWithExtras(LiveReportEditActivity.class.getCanonicalName(),
                                        new String[]{"cid", reportItem.getCourse_id()});
                            }
                        }
                        break;
                    case R.id.rl_user_icon:
                        // The avatar's tag is expected to be a String id, which becomes the cid
                        // query value of the student info URL.
                        String studentId = (String) view.getTag();
                        LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "学生信息", "url", ApiConfig.getInstance().getStudentInfoUrl() + "?cid=" + studentId);
                        break;
                }
            }
        });
        // Serves as the adapter's empty view; its own retry listener reloads page 1.
        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A list shorter than 10 items is taken to be the last page, e.g. 7 loaded items
                // end paging, while 10 items request page 2.
                if (adapter.getData().size() < 10) {
                    adapter.loadMoreEnd();
                    return;
                }
                if (mPresenter != null && !((TeachReportPresenter) mPresenter).isDestroyed()) {
                    // The page is advanced before the request; if it fails, showErrorView steps it
                    // back so the next attempt asks for the same page.
                    page++;
                    ((TeachReportPresenter) mPresenter).loadTeachReport(reportType, page);
                }
            }
        }, recyclerView);
        adapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Lazy loading always restarts from page 1.
        loadFirstPage();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (adapter != null) {
            // Reloads page 1 only while the list is empty, so switching back to a filled tab keeps
            // its contents and scroll.
            if (adapter.getData().size() == 0) {
                if (mPresenter != null && !((TeachReportPresenter) mPresenter).isDestroyed()) {
                    page = 1;
                    ((TeachReportPresenter) mPresenter).loadTeachReport(reportType, page);
                }
            }
        }
    }

    @Override
    public void showTeachReport(List<TeachReportItem> list) {
        // The spinner is stopped only when the layout is shown.
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (adapter != null) {
            adapter.loadMoreComplete();
            // Page 1 replaces the whole list, which covers refresh and retry; any later page is
            // appended.
            if (1 == page) {
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
        }
    }

    @Override
    public void showErrorView(String code, String msg) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Code "-2" is handled as no data: paging stops and, on page 1, the list is cleared so the
        // empty view shows its message.
        if (code.equals("-2")) {
            if (adapter != null) {
                adapter.loadMoreEnd();
            }
            if (page == 1) {
                adapter.setNewData(null);
            }
            if (dataChangeView != null) {
                dataChangeView.showEmptyView("没有已发送陪练单");
            }
        } else {
            // Other errors undo the page advance, e.g. page 3 failing sets page back to 2, and the
            // next load-more asks for 3 again; page 1 stays 1.
            if (page > 1) {
                page--;
            }
            if (adapter != null) {
                adapter.loadMoreFail();
            }

            if (dataChangeView != null) {
                dataChangeView.showErrorView(msg);
            }
        }
    }

    @Override
    public void showLoadingView(int type) {
        // Only type 1 turns on the pull-to-refresh spinner; the loading view below depends on the
        // list being empty, not on the type.
        if (1 == type) {
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
        }
        if (dataChangeView != null) {
            // The full loading view shows only on an empty list, so loading a further page under
            // existing rows does not cover them.
            if (adapter != null && adapter.getData().size() == 0) {
                dataChangeView.showLoadingView();
            }
        }
    }

    private void loadFirstPage() {
        if (mPresenter != null && !((TeachReportPresenter) mPresenter).isDestroyed()) {
            // Every fresh load resets paging to 1, so the result replaces the list instead of
            // being appended.
            page = 1;
            ((TeachReportPresenter) mPresenter).loadTeachReport(reportType, page);
        }
    }

    /**
     * Required by the contract; nothing is done here.
     */
    @Override
    public void complete() {

    }
}

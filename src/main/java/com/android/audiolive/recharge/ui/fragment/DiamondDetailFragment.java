/*
 * Shows one type of diamond records in a paged, pull-to-refresh list whose rows come from
 * DiamondPresenter through the DiamondContract.View2 callbacks. The field page is shared by every
 * path that asks for data: load-more raises it before a request, the two refresh listeners set it
 * back to FIRST_PAGE, and a failed request lowers it again. When results arrive, page decides
 * whether they replace the list or are appended. Only the fragment with index 0 loads as soon as
 * its view exists; the others load the first time they become visible.
 */
package com.android.audiolive.recharge.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.recharge.adapter.DiamondDetailsAdapter;
import com.android.audiolive.recharge.bean.DiamondInfo;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.manager.AppSessionManager;
import app.recharge.contract.DiamondContract;
import app.recharge.presenter.DiamondPresenter;

import java.util.List;

/**
 * 描    述：钻石明细
 */

public class DiamondDetailFragment extends BaseFragment<DiamondPresenter> implements DiamondContract.View2 {

  /**
   * Argument keys that newInstance writes and onCreate reads back.
   */
  public static final String TYPE_KEY = "type";          //类型
  public static final String INDEX_KEY = "index";        //位置
  public static final int FIRST_PAGE = 1;
  private DataChangeView dataChangeView;
  private DiamondDetailsAdapter adapter;
  private SwipeRefreshLayout refreshLayout;
  /**
   * Position passed in at creation; 0 means load right away in onViewCreated, and it is also
   * handed to the adapter.
   */
  private int index;
  private String type;
  /**
   * Page of the last request sent; 1-based.
   */
  private int page = FIRST_PAGE;
  /**
   * Stays true until the first successful result, so onVisible only fetches while nothing has been
   * shown yet.
   */
  private boolean autoLoad = true;

  public static DiamondDetailFragment newInstance(int index, String type) {
    DiamondDetailFragment fragment = new DiamondDetailFragment();
    Bundle args = new Bundle();
    args.putString(TYPE_KEY, type);
    args.putInt(INDEX_KEY, index);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_diamond_detail;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      Bundle arguments = getArguments();
      type = arguments.getString(TYPE_KEY);
      index = arguments.getInt(INDEX_KEY);
    }
  }

  @Override
  public void initViews() {
    RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
    IndexLinLayoutManager manager = new IndexLinLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(manager);
    adapter = new DiamondDetailsAdapter(null, index);
    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        // A non-empty list of fewer than 10 rows is taken to mean no more pages exist, so no
        // request is sent. An empty list still goes on to request the next page.
        if(adapter.getData().size()>0&&adapter.getData().size()<10){
          adapter.loadMoreEnd();
          return ;
        }
        if (null != mPresenter && !mPresenter.isDestroyed()) {
          // Raised before the call, so showDiamonds sees page > FIRST_PAGE and appends instead of
          // replacing.
          page++;
          mPresenter.loadDiamonds(AppSessionManager.getInstance().getUserId(), type, page);
        }
      }
    }, recyclerView);

    dataChangeView = new DataChangeView(getActivity());
    dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
      @Override
      public void onRefresh() {
        if (null != mPresenter) {
          // Retrying from the empty or error view starts again from the first page, so the result
          // replaces the list.
          page = FIRST_PAGE;
          mPresenter.loadDiamonds(AppSessionManager.getInstance().getUserId(), type, page);
        }
      }
    });
    adapter.setEmptyView(dataChangeView);
    recyclerView.setAdapter(adapter);

    refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh);
    refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.style));
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        page = FIRST_PAGE;
        mPresenter.loadDiamonds(AppSessionManager.getInstance().getUserId(), type, page);
      }
    });
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mPresenter = new DiamondPresenter();
    mPresenter.onAttach(this);

    // Other indexes skip this and rely on onVisible, which fetches the current page while autoLoad
    // is still true.
    if (index == 0 && !mPresenter.isDestroyed()) {
      page = FIRST_PAGE;
      mPresenter.loadDiamonds(AppSessionManager.getInstance().getUserId(), type, page);
    }
  }

  @Override
  public void onVisible() {
    super.onVisible();
    if (autoLoad && null != adapter&&null!=mPresenter && !mPresenter.isDestroyed()){
      mPresenter.loadDiamonds(AppSessionManager.getInstance().getUserId(), type, page);
    }
  }

  @Override
  public void showDiamonds(List<DiamondInfo> diamonds) {
    // Stops onVisible from reloading each time the fragment is shown again.
    autoLoad =false;
    if (null != dataChangeView) {
      dataChangeView.reset();
    }
    if (null != refreshLayout && refreshLayout.isRefreshing()){
      // The spinner is stopped through post so the change runs on the view's message queue.
      refreshLayout.post(new Runnable() {
        @Override
        public void run() {
          refreshLayout.setRefreshing(false);
        }
      });
    }
    if (null == adapter) {
      return;
    }
    adapter.loadMoreComplete();
    // Page 1 replaces the list, for example after a pull-to-refresh. Any later page is added after
    // the rows already shown.
    if (FIRST_PAGE == page) {
      adapter.setNewData(diamonds);
    } else {
      adapter.addData(diamonds);
    }
  }

  @Override
  public void complete() {

  }

  @Override
  public void showErrorView(String code, String msg) {
    if (null != dataChangeView && null != adapter) {
      // Code "-2" is shown as an empty record list and ends paging; any other code shows msg as a
      // network error.
      if ("-2".equals(code)){
        dataChangeView.showEmptyView("暂无流水记录", R.drawable.lib_ic_list_empty_icon);
        adapter.loadMoreEnd();
      }else {
        dataChangeView.showErrorView(msg, R.drawable.lib_ic_net_error);
        adapter.loadMoreFail();
        // The page that failed is asked for again when load-more is retried.
        if (page > FIRST_PAGE) {
          page--;
        }
      }
    }
    if (null != refreshLayout && refreshLayout.isRefreshing()){
      refreshLayout.post(new Runnable() {
        @Override
        public void run() {
          refreshLayout.setRefreshing(false);
        }
      });
    }
  }

  @Override
  public void showLoadingView() {
    if (null == adapter) {
      return;
    }
    // With no rows yet, the full-screen loading view is shown; otherwise the swipe spinner is
    // shown over the existing list.
    if (adapter.getData().size() == 0) {
      if (null != dataChangeView) {
        dataChangeView.showLoadingView();
      }
    } else if (null != refreshLayout && !refreshLayout.isRefreshing()){
      refreshLayout.post(new Runnable() {
        @Override
        public void run() {
          refreshLayout.setRefreshing(true);
        }
      });
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cleared here so the empty view is reset and no longer referenced once the fragment is
    // destroyed.
    if (null != dataChangeView) {
      dataChangeView.reset();
      dataChangeView = null;
    }
  }
}

/*
 * Shows a two-column list of course items loaded through CoursePresenter and filtered by four
 * string fields: course type, instrument id, time interval and date interval. Every filter change
 * (tab click, instrument pick, time pick, pull-to-refresh, empty-view retry) writes its field and
 * then calls refreshData, which clears the list and calls loadMakes with all four values. The view
 * callbacks showLoadingView, showMakes and showErrorView then switch between the pull spinner, the
 * list and the DataChangeView used as the adapter's empty view. Tapping an item copies the list
 * into PlayListManager and opens the vertical video screen.
 */
package com.android.audiolive.student.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.audiolive.student.adapter.IndexCourseMakesAdapter;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.MediaInfo;
import com.android.audiolive.student.ui.activity.TeacherSearchActivity;
import com.android.audiolive.student.ui.activity.VerticalAnchorVideoAvtivity;
import com.android.audiolive.student.view.CourseClassSelectedView;
import com.android.audiolive.student.view.CourseTimeSelectedView;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.course.presenter.CoursePresenter;
import app.manager.DataFactory;
import app.manager.LiveRouter;
import app.manager.PlayListManager;
import app.image.DateUtil;
import app.upload.contract.CourseListContract;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexCourseMakesFragment extends BaseFragment<CoursePresenter> implements CourseListContract.CourseListView {

    public TextView zkTab;
    public TextView plTab;
    public SwipeRefreshLayout swipeRefreshLayout;
    public IndexCourseMakesAdapter adapter;
    public DataChangeView dataChangeView;
    public CourseClassSelectedView musicSelectedView;
    public CourseTimeSelectedView timeSelectedView;

    /**
     * Starts as "2" to match plTab being selected in initViews; the zk tab sets "1". The
     * instrument, time and date values below are only the starting filters, and the selector
     * listeners overwrite them.
     */
    public String courseType = "2";
    public String instrumentId = "0";
    public String timeInterval = "0,24";
    public String dateInterval = "0";

    /**
     * Runs only once both the adapter (built in initViews) and the presenter (built in
     * onViewCreated) exist, and silently does nothing otherwise. Clearing the data first leaves
     * the list empty, so showLoadingView shows the loading state in the empty view instead of the
     * pull spinner.
     */
    private void refreshData() {
        if (adapter!=null&&mPresenter != null) {
            Logger.log("BaseFragment", "refreshData-->type:" + courseType + ",instrument_id:" + instrumentId + ",time_interval:" + timeInterval + ",date_interval:" + dateInterval);
            if (adapter!=null){
                adapter.setCourseType(courseType);
                adapter.setNewData(null);
            }
            mPresenter.loadMakes(courseType, instrumentId, timeInterval, dateInterval);
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        refreshData();
    }

    @Override
    public void onVisible() {
        super.onVisible();

    }

    /**
     * The tag is set in initViews from DataFactory's default value and must be a String, or the
     * cast throws.
     */
    public String getMusicTag(){
        return (String) findView(R.id.btn_music).getTag();
    }

    @Override
    @SuppressLint("WrongViewCast")
    public void initViews() {
        // Sizes the spacer view to the status bar so the content starts below it.
        findView(R.id.view_status).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
        zkTab = (TextView) findView(R.id.tv_item_zk);
        plTab = (TextView) findView(R.id.tv_item_pl);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v.getId());
            }
        };
        zkTab.setOnClickListener(clickListener);
        plTab.setOnClickListener(clickListener);

        // The pl tab starts selected so the tabs agree with the initial courseType "2".
        zkTab.setSelected(false);
        plTab.setSelected(true);

        findView(R.id.btn_music).setTag(DataFactory.getInstance().getDefaultValue());
        findView(R.id.btn_time).setTag(DataFactory.getInstance().getDefaultRange());

        findView(R.id.btn_time).setOnClickListener(clickListener);
        findView(R.id.btn_music).setOnClickListener(clickListener);
        findView(R.id.btn_search).setOnClickListener(clickListener);

        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a live presenter no load can finish, so the spinner is stopped here
                // instead of spinning forever.
                if (mPresenter == null || mPresenter.isDestroyed()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    refreshData();
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false));
        adapter = new IndexCourseMakesAdapter(getContext(), null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the fragment's own adapter data, not the callback parameter, together
                // with the tapped position.
                IndexCourseMakesFragment.this.startMediaDetail(IndexCourseMakesFragment.this.adapter.getData(), position);
            }
        });
        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // The empty view is shown whenever the adapter holds no items, and it carries the loading,
        // empty and error states as well as its own retry.
        adapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(adapter);

        musicSelectedView = (CourseClassSelectedView) findView(R.id.view_music_selecetd);
        musicSelectedView.loadInstruments();
        musicSelectedView.setSelectedListener(new CourseClassSelectedView.SelectedListener() {
            @Override
            public void onSelected(String id) {
                // Only the instrument filter changes here; the other filters and the tab keep
                // their values for the reload.
                instrumentId = id;
                refreshData();
            }
        });

        timeSelectedView = (CourseTimeSelectedView) findView(R.id.view_time_selecetd);
        // The time selector is filled with the list from DateUtil before loadData is called on it.
        List<InstrumentInfo> list = DateUtil.getInstance().getInstrumentInfos();
        timeSelectedView.setTodayList(list);
        timeSelectedView.loadData();
        timeSelectedView.setSelectedListener(new CourseTimeSelectedView.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String timeInterval, String dateInterval) {
                IndexCourseMakesFragment.this.timeInterval = timeInterval;
                IndexCourseMakesFragment.this.dateInterval = dateInterval;
                refreshData();
            }
        });
    }

    /**
     * Returns false when either selector view is still null, so clicks are not blocked before
     * initViews has run.
     */
    private boolean isSelectorShowing() {
        if (timeSelectedView != null && musicSelectedView != null) {
            if (timeSelectedView.isShowing()) {
                return true;
            }
            if (musicSelectedView.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tab switches are ignored while either dropdown is open or the presenter is gone. The music
     * button toggles only while the time dropdown is closed, and the time button only while the
     * music dropdown is closed, so clicks here never open both at once. Search is never blocked.
     */
    private void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.tv_item_pl:
                if (!isSelectorShowing() && mPresenter != null && !mPresenter.isDestroyed()) {
                    zkTab.setSelected(false);
                    plTab.setSelected(true);
                    courseType = "2";
                    refreshData();
                }
                break;
            case R.id.tv_item_zk:
                if (!isSelectorShowing() && mPresenter != null && !mPresenter.isDestroyed()) {
                    plTab.setSelected(false);
                    zkTab.setSelected(true);
                    courseType = "1";
                    refreshData();
                }
                break;
            case R.id.btn_music:
                if (timeSelectedView != null && musicSelectedView != null && !timeSelectedView.isShowing() && mPresenter != null && !mPresenter.isDestroyed()) {
                    musicSelectedView.toggle();
                }
                break;
            case R.id.btn_time:
                if (timeSelectedView != null && musicSelectedView != null && !musicSelectedView.isShowing() && mPresenter != null && !mPresenter.isDestroyed()) {
                    timeSelectedView.toggleVisibility();
                }
                break;
            case R.id.btn_search:
                LiveRouter.startActivityByName(TeacherSearchActivity.class.getCanonicalName());
                break;
            default:
                break;
        }
    }


    /**
     * Goes through onViewClick so the same guards apply. For example, "1" selects the zk tab and
     * sets courseType "1", while any other value, null included, selects the pl tab.
     */
    public void selectTabByType(String type) {
        onViewClick("1".equals(type) ? R.id.tv_item_zk : R.id.tv_item_pl);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_course_makes;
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created and attached here, and the refreshData that follows is the
        // first call able to pass its presenter check.
        mPresenter = new CoursePresenter();
        mPresenter.onAttach(this);
        refreshData();
    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        Logger.log("BaseFragment", "errorCode:" + errorCode + ",errorMsg:" + errorMsg);
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (errorCode.equals("-2")) {
            if (adapter != null) {
                adapter.setNewData(null);
                adapter.loadMoreEnd();
            }
            if (dataChangeView != null) {
                dataChangeView.showEmptyView(errorMsg);
            }
        } else {
            if (dataChangeView != null) {
                dataChangeView.showError(errorMsg);
            }
            if (adapter != null && adapter.getData().size() > 0) {
                ToastUtils.showToast(errorMsg);
            }
        }
    }

    @Override
    public void showLoadingView(int page) {
        if (adapter != null && adapter.getData().size() == 0) {
            dataChangeView.showLoading();
        } else {
            if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void showMakes(List<MediaInfo> list) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (adapter != null) {
            adapter.setNewData(list);
        }
    }

    @Override
    public void showCourses(List<CourseDataItem> list) {

    }

    @Override
    public void complete() {

    }

    /**
     * Copies the items into a new list so the play list is a separate list object from the
     * adapter's data. When the list is null or empty nothing opens. PlayListManager gets the raw
     * position, while the intent gets the value from convertPosition.
     */
    public void startMediaDetail(List<MediaInfo> list, int position) {
        List<MediaInfo> mList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                mList.add(list.get(i));
            }
        }
        Logger.log("BaseFragment", "startMediaDetailsActivity-->POSITION:" + position);
        if (mList.size() > 0) {
            PlayListManager.getInstance().setPlayList(mList, position);
            Intent intent = new Intent(getContext(), VerticalAnchorVideoAvtivity.class);
            intent.putExtra("course_type", courseType);
            intent.putExtra("position", AppUtils.getInstance().convertPosition(position));
            startActivity(intent);
        }
    }

    /**
     * When open, the label and arrow are tinted the accent color and the arrow is turned 180
     * degrees. When closed, the label turns black, the arrow grey and the arrow is upright.
     */
    private void setTabState(TextView textTv, ImageView arrowIv, boolean isShow) {
        textTv.setTextColor(isShow ? Color.parseColor("#47BBB0") : Color.parseColor("#000000"));
        arrowIv.setColorFilter(isShow ? Color.parseColor("#47BBB0") : Color.parseColor("#606060"));
        arrowIv.setRotation(isShow ? 180 : 0);
    }
}

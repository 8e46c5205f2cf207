/*
 * Shows a paged two-column grid of courses, filtered by a teacher type and an instrument id
 * string, and loaded through CoursePresenter. Every filter change, pull-to-refresh, empty-view
 * retry and lazy load goes through loadCourses, which resets pageIndex to 1 and clears the list.
 * Scrolling to the end raises pageIndex and requests the next page. The view callbacks
 * showLoadingView, showCourses and showErrorView then replace the data on page 1 and append it on
 * later pages, or roll the page back on failure. The adapter's banner is paused and resumed with
 * the fragment's lifecycle.
 */
package com.android.audiolive.student.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.student.adapter.IndexCourseMicrosAdapter;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.MediaInfo;
import com.android.audiolive.student.ui.activity.OnlineCoursePlayerActivity;
import com.android.audiolive.student.view.CourseClassSelectedView;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.upload.contract.CourseListContract;
import app.course.presenter.CoursePresenter;
import app.manager.DataFactory;
import app.decoration.UniformSpacingDecoration;
import app.util2.ToastUtils;

import java.util.List;

public class IndexCourseMicrosFragment extends BaseFragment<CoursePresenter> implements CourseListContract.CourseListView {

    public DataChangeView dataChangeView;
    public IndexCourseMicrosAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CourseClassSelectedView classSelectedView;

    /**
     * Set by the two type buttons: "0" for the btn_type_laoshi button and "1" for
     * btn_type_mingshi; it is sent as the first argument of every course request.
     */
    public String teacherType = "0";//0：老师 1：名师
    /**
     * "0" when no instrument is chosen; otherwise the comma-joined ids reported by the selection
     * panel, e.g. "3,7".
     */
    public String instrumentIds = "0";
    /**
     * Starts at 1; page 1 replaces the list and higher pages append to it. The load-more path
     * advances it before the request, and a failed request moves it back.
     */
    public int pageIndex = 1;
    public TextView famousTypeView;
    public TextView teacherTypeView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_course_micros;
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
    public void onViewCreated(View anchor, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(anchor, savedInstanceState);
        mPresenter = new CoursePresenter();
        mPresenter.onAttach(this);
        loadCourses();
    }

    @Override
    public void showCourses(List<CourseDataItem> dataList) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (adapter != null) {
            adapter.loadMoreComplete();
            if (1 == pageIndex) {
                adapter.setNewData(dataList);
            } else {
                adapter.addData(dataList);
            }
        }
    }

    @Override
    public void showMakes(List<MediaInfo> dataList) {

    }

    @Override
    public void showErrorView(String errorCode, String errorMessage) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // "-2" is handled as an empty result: the list is cleared (on the first page only), paging
        // stops, and the message appears in the empty view with no toast.
        if (errorCode.equals("-2")) {
            if (adapter != null) {
                if (1 == pageIndex)
                    adapter.setNewData(null);
                adapter.loadMoreEnd();
            }
            if (dataChangeView != null) {
                dataChangeView.showEmptyView(errorMessage);
            }
        } else {
            // For any other code, the page is stepped back so the next load-more retries the same
            // page. For example, a failure on page 3 returns pageIndex to 2, and the next request
            // raises it to 3 again. Page 1 never drops below 1.
            if (pageIndex > 1) {
                --pageIndex;
            }
            if (adapter != null) {
                adapter.loadMoreFail();
            }
            if (dataChangeView != null) {
                dataChangeView.showErrorView(errorMessage);
            }
            ToastUtils.showToast(errorMessage);
        }
    }

    @Override
    public void showLoadingView(int pageIndex) {
        if (adapter != null && adapter.getData().size() == 0) {
            dataChangeView.showLoadingView();
        } else if (1 == pageIndex) {
            if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void complete() {

    }

    /**
     * Restarts from page 1 and empties the list, so the following showLoadingView sees zero items
     * and shows the full loading state. It does nothing when there is no presenter. The second
     * request argument is always null here.
     */
    private void loadCourses() {
        if (mPresenter != null) {
            pageIndex = 1;
            adapter.setNewData(null);
            mPresenter.loadCourses(teacherType, null, instrumentIds, pageIndex);
        }
    }

    @Override
    public void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCourses();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        // Two columns, with 1 dp of uniform spacing between items.
        recyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new UniformSpacingDecoration(ScreenUtils.getInstance().dpToPx(1.0F)));
        adapter = new IndexCourseMicrosAdapter(getContext(), null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Only a view tagged with a CourseDataItem opens the player; any other click is
                // ignored. The item travels as the "course_data" extra, which putExtra accepts
                // only for a Parcelable or Serializable value.
                if (view.getTag() != null && view.getTag() instanceof CourseDataItem) {
                    CourseDataItem tag = (CourseDataItem) view.getTag();
                    Intent intent = new Intent(getContext(), OnlineCoursePlayerActivity.class);
                    intent.putExtra("course_data", tag);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fewer than a page of items means there is nothing more to load
                if (adapter.getData().size() > 0 && adapter.getData().size() < 10) {
                    adapter.loadMoreEnd();
                } else {
                    // This path is also taken at 0 items or at 10 or more; e.g. with 10 items
                    // loaded, page 2 is requested. No request is made once the presenter is
                    // destroyed.
                    if (mPresenter != null && !mPresenter.isDestroyed()) {
                        pageIndex++;
                        mPresenter.loadCourses(teacherType, null, instrumentIds, pageIndex);
                    }
                }
            }
        }, recyclerView);
        // Used as the adapter's empty view, so its loading, empty and error states fill the list
        // area. Its retry reloads from page 1.
        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCourses();
            }
        });
        adapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(adapter);
        teacherTypeView = (TextView) findView(R.id.btn_type_laoshi);
        famousTypeView = (TextView) findView(R.id.btn_type_mingshi);
        teacherTypeView.setText("老师课");
        famousTypeView.setText("名师课");
        teacherTypeView.setSelected(true);
        View musicView = findView(R.id.btn_music);
        musicView.setTag(DataFactory.getInstance().getDefaultValue());
        View.OnClickListener typeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_type_laoshi:
                        teacherType = "0";
                        famousTypeView.setSelected(false);
                        teacherTypeView.setSelected(true);
                        loadCourses();
                        break;
                    case R.id.btn_type_mingshi:
                        teacherType = "1";
                        teacherTypeView.setSelected(false);
                        famousTypeView.setSelected(true);
                        loadCourses();
                        break;
                    case R.id.btn_music:
                        // Opens or closes the instrument panel, but only while the presenter is
                        // still alive.
                        if (classSelectedView != null && mPresenter != null && !mPresenter.isDestroyed()) {
                            classSelectedView.toggle();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        teacherTypeView.setOnClickListener(typeListener);
        famousTypeView.setOnClickListener(typeListener);
        musicView.setOnClickListener(typeListener);
        classSelectedView = (CourseClassSelectedView) findView(R.id.view_music_selecetd);
        classSelectedView.loadInstruments();
        classSelectedView.setSelectedListener(new CourseClassSelectedView.SelectedListener() {
            @Override
            public void onSelected(String instrumentIds) {
                // The qualified name is needed because the parameter shadows the field. The new
                // filter applies from page 1.
                IndexCourseMicrosFragment.this.instrumentIds = instrumentIds;
                loadCourses();
            }
        });
    }


    /**
     * Another entry point that reloads from page 1.
     */
    @Override
    public void onLazyLoad() {
        loadCourses();
    }

    /**
     * Stores pageIndex under "index" and tearchType under "tearchType" in the fragment's arguments
     * bundle.
     */
    public static IndexCourseMicrosFragment newInstance(int pageIndex, String tearchType) {
        IndexCourseMicrosFragment cacheFragment = new IndexCourseMicrosFragment();
        Bundle args = new Bundle();
        args.putInt("index", pageIndex);
        args.putString("tearchType", tearchType);
        cacheFragment.setArguments(args);
        return cacheFragment;
    }

}

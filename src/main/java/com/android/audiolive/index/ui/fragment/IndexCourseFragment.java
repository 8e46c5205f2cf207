/*
 * Shows a course schedule screen: a horizontal strip of dates, a vertical list of the courses
 * booked on the selected date, and a banner carousel, all inside a collapsing app bar with
 * pull-to-refresh. SchedulePresenter drives the loading, and its results arrive through showDates,
 * showSchedule, showScheduleError and showLoadingView, which only lay them out. When showDates
 * gets a cached list (fromServer false), it resets the selection to the first date, asks the
 * presenter for the date list and loads that day's courses; later server lists keep the current
 * selection. selectedDateIndex is shared between showDates and the date tab click handler. The
 * banner, refresh control and app bar listeners together allow pull-to-refresh only while the bar
 * is fully expanded and the banner is not being dragged.
 */
package com.android.audiolive.index.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.index.adapter.IndexCourseListAdapter;
import com.android.audiolive.index.adapter.IndexCourseTabAdapter;
import com.android.audiolive.index.bean.BannerInfo;
import com.android.audiolive.index.bean.CourseScheduleInfo;
import com.android.audiolive.index.bean.DateSchooItem;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.audiolive.room.ui.activity.RoomTeacherActivity;
import com.android.audiolive.teacher.ui.activity.ViewCourseMusicActivity;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import app.config2.ApiConfig;
import app.contract.DataContract;
import app.contract.ScheduleContract;
import app.dialog2.RoundOutlineProvider;
import app.image.DateUtil;
import app.manager.AppSessionManager;
import app.manager.DataFactory;
import app.manager.LiveRouter;
import app.presenter.SchedulePresenter;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexCourseFragment extends BaseFragment<SchedulePresenter> implements ScheduleContract.View2, AppBarLayout.OnOffsetChangedListener {

    public IndexCourseTabAdapter tabAdapter;
    public Banner bannerView;
    public DataChangeView dataChangeView;
    public IndexCourseListAdapter courseListAdapter;
    public IndexLinLayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;//下拉刷新控件

    /**
     * Index into tabAdapter's data of the highlighted date. The tab click handler and showDates
     * with fromServer true rely on it pointing at an existing item, and it is reset to 0 only when
     * a cached date list arrives.
     */
    public int selectedDateIndex = 0;//当前选择的下标

    @Override
    public void onDestroyView() {
        // Stops the banner's timer and drops the reference, so showBanners, which returns early on
        // a null banner, ignores banners delivered after the view is gone. The app bar listener is
        // removed because this fragment registered itself in initViews.
        super.onDestroyView();
        if (null != bannerView) {
            bannerView.stopAutoPlay();
            bannerView = null;
        }
        if (null != dataChangeView) {
            dataChangeView.reset();
        }
        AppBarLayout appBarLayout = (AppBarLayout) findView(R.id.app_bar_layout);
        if (null != appBarLayout) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 only when the app bar is fully expanded. Any collapse, for example a
        // verticalOffset of -30 giving 30, disables pull-to-refresh so the gesture scrolls the bar
        // instead.
        int offset = Math.abs(verticalOffset);
        if (null != refreshLayout) {
            if (offset <= 0) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != bannerView) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != bannerView) {
            bannerView.startAutoPlay();
        }
        // The application-wide flag is cleared before reloading, so one request to refresh courses
        // causes a single reload rather than one on every resume.
        if (LibApplication.getInstance().isRefreshCourse()) {//更新课程
            LibApplication.getInstance().setRefreshCourse(false);
            onLazyLoad();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created and attached here, and the callbacks below check mPresenter for
        // null before using it.
        mPresenter = new SchedulePresenter();
        mPresenter.onAttach(this);
        mPresenter.showCachedDates();
        //获取数据
        AppSessionManager.getInstance().fetchRole(new DataContract.Callback() {
            @Override
            public void onSuccess(Object result) {
                if (!isActivityFinishing()) {
                    // Banners are read from DataFactory only after the role fetch succeeds, and
                    // only while the activity is not finishing; an error leaves the banner as it
                    // is.
                    showBanners(DataFactory.getInstance().getBanners());
                }
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
    }

    @Override
    public void showErrorView(String requestCode, String value) {
        // Stops the spinner only when the refresh view is on screen, then shows the message as a
        // toast.
        if (null != refreshLayout && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtils.show(value);
    }

    @Override
    public void initViews() {
        //下拉刷新
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Pushes the spinner 260 pixels down so it appears below the expanded header instead of at
        // the very top.
        refreshLayout.setProgressViewOffset(false, 0, 260);//修正刷新view的位置
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no live presenter nothing would ever stop the spinner, so it is cancelled
                // here; otherwise the whole load restarts from the cached dates.
                if (null == mPresenter || mPresenter.isDestroyed()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    //刷新返回结果
                    mPresenter.showCachedDates();
                }
            }
        });
        //RecyclerView
        RecyclerView mRecyclerView = (RecyclerView) findView(R.id.recycler_view);
        layoutManager = new IndexLinLayoutManager(getContext(), IndexLinLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        //创建适配器
        courseListAdapter = new IndexCourseListAdapter(null);
        courseListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn_start_room:
                        // The start button's tag must hold the CourseScheduleInfo for the row,
                        // while the other three buttons carry the course id as a String.
                        if (view.getTag() == null || !(view.getTag() instanceof CourseScheduleInfo)) {
                            return;
                        }
                        CourseScheduleInfo item = (CourseScheduleInfo) view.getTag();
                        // A course_begin of "0" blocks entry with a time-not-reached message. The
                        // value comes from the loaded list, so the user has to refresh to pick up
                        // a changed value.
                        if ("0".equals(item.getCourse_begin())) {
                            ToastUtils.show("时间未到！若时间已到请刷新界面重试！");
                            return;
                        }
                        Intent intent = new Intent(getContext(), RoomTeacherActivity.class);
                        intent.putExtra("course_id", item.getCourse_id());
                        // The teacher room is opened with both the course id and the student of
                        // that course.
                        intent.putExtra("to_userid", item.getStudent());
                        startActivity(intent);
                        break;
                    case R.id.preview_student_state: {//是否进入课堂
                        if (view.getTag() != null) {
                            String course_id = (String) view.getTag();
                            // The progress dialog is dismissed in both callbacks, but only while
                            // the activity is still alive.
                            showProgressDialog("查询学生状态中...");
                            AppSessionManager.getInstance().fetchItem(course_id, new DataContract.Callback() {

                                @Override
                                public void onError(String code, String msg) {
                                    if (!isActivityFinishing()) {
                                        dismissProgressDialog();
                                        ToastUtils.show(msg);
                                    }
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    if (!isActivityFinishing()) {
                                        dismissProgressDialog();
                                        if (result instanceof CallResult) {
                                            // An in_course of "1" is reported as the student being
                                            // in the classroom and any other value as absent; a
                                            // result that is not a CallResult shows nothing.
                                            if (((CallResult) result).getIn_course().equals("1")) {
                                                ToastUtils.show("学生已进入课堂");
                                            } else {
                                                ToastUtils.show("学生未进入课堂");
                                            }
                                        }
                                    }
                                }

                            });
                        }
                        break;
                    }
                    case R.id.preview_student_data: {//学生信息
                        if (view.getTag() != null) {
                            String course_id = (String) view.getTag();
                            // Opens the student info page in the web view, passing the course id
                            // as the cid query parameter.
                            LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "学生信息", "url", ApiConfig.getInstance().getStudentInfoUrl() + "?cid=" + course_id);
                        }
                        break;
                    }
                    case R.id.preview_course_music: {//课程音乐
                        if (view.getTag() != null) {
                            String course_id = (String) view.getTag();
                            LiveRouter.startActivityWithExtras(ViewCourseMusicActivity.class.getCanonicalName(), "course_id", course_id);
                        }
                        break;
                    }
                }
            }
        });
        //初始化没有课程时提示控件
        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != mPresenter && !mPresenter.isDestroyed()) {
                    mPresenter.showCachedDates();
                }
            }
        });
        // The empty view stands in for the list whenever the adapter has no data. This is how the
        // loading, empty and error states set by showLoadingView and showScheduleError, and the
        // retry listener above, become visible.
        courseListAdapter.setEmptyView(dataChangeView);
        //设置新适配器
        mRecyclerView.setAdapter(courseListAdapter);
        //设置默认显示当前月
        TextView dateMonthTitle = (TextView) findView(R.id.date_title);
        dateMonthTitle.setText(DateUtil.getInstance().getYearMonth());
        //设置日期显示
        RecyclerView dateRecyclerView = (RecyclerView) findView(R.id.recycler_date);
        //LinearLayoutManager
        IndexLinLayoutManager dateLinearLayoutManager = new IndexLinLayoutManager(getContext(), IndexLinLayoutManager.HORIZONTAL, false);
        dateRecyclerView.setLayoutManager(dateLinearLayoutManager);
        //创建适配器
        tabAdapter = new IndexCourseTabAdapter(getContext(), null);
        //设置item点击事件
        tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the already selected date does nothing, and nothing changes while the
                // presenter is gone. Otherwise the old item is deselected and the new one selected
                // before the index moves, so the highlight moves from one to the other; then that
                // date's courses are loaded.
                if (selectedDateIndex != position) {
                    if (null != mPresenter && !mPresenter.isDestroyed()) {
                        ((DateSchooItem) tabAdapter.getData().get(selectedDateIndex)).setSelected(false);
                        ((DateSchooItem) tabAdapter.getData().get(position)).setSelected(true);
                        selectedDateIndex = position;
                        //刷新日期选中状态
                        tabAdapter.notifyDataSetChanged();
                        //加载日课程数据
                        loadCoursesByDate(((DateSchooItem) tabAdapter.getData().get(position)).getMonthDay());
                    }
                }
            }
        });
        //设置适配器
        dateRecyclerView.setAdapter(tabAdapter);
        //BannerView
        {
            bannerView = (Banner) findView(R.id.view_banner);
            bannerView.setBannerAnimation(Transformer.Default);
            // Banner pages advance every 5000 milliseconds while auto play runs, which onResume
            // starts and onPause stops.
            bannerView.setImageLoader(new GlideImageLoader()).setDelayTime(5000);
            //圆角
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clips the banner to 12dp rounded corners; outline providers exist only from
                // Lollipop on.
                bannerView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPxInt(12.0F)));
            }
            //显示位置
            bannerView.setIndicatorGravity(BannerConfig.RIGHT);
            bannerView.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The tag holds the BannerInfo list set in showBanners, in the same order as
                    // the images, so the page position indexes it directly. An empty url does
                    // nothing.
                    if (bannerView.getTag() != null && bannerView.getTag() instanceof List) {
                        BannerInfo item = ((List<BannerInfo>) bannerView.getTag()).get(position);
                        String url = item.getUrl();
                        if (!TextUtils.isEmpty(url)) {//打开网页
                            LiveRouter.openUrl(url);
                        }
                    }
                }
            });//事件绑定
            bannerView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (null != refreshLayout) {
                        // A horizontal drag on the banner disables pull-to-refresh so the swipe is
                        // not taken as a pull, and refresh is enabled again once the page starts
                        // settling.
                        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                            refreshLayout.setEnabled(false);
                        } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                            refreshLayout.setEnabled(true);
                        }
                    }
                }
            });
        }
        //CollapsingToolbarLayout
        {
            final CommentTitleView titleView = (CommentTitleView) findView(R.id.title_view);
            final ViewTreeObserver viewTreeObserver = titleView.getViewTreeObserver();
            // 视图树监听
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("WrongViewCast")
                @Override
                public void onGlobalLayout() {
                    // Runs after layout, when the title has a measured height. The spacer and the
                    // collapsing toolbar's minimum height are matched to it, so the collapsed bar
                    // stops just under the title. The listener removes itself, so this happens
                    // once.
                    int topHeight = titleView.getMeasuredHeight();
                    View topEmptyView = findView(R.id.top_empty_view);
                    topEmptyView.getLayoutParams().height = topHeight;
                    CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findView(R.id.collapse_toolbar);
                    collapsingToolbarLayout.setMinimumHeight(topHeight);
                    titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            });
        }
        //AppBarLayout
        AppBarLayout appBarLayout = (AppBarLayout) findView(R.id.app_bar_layout);
        // Registered here and removed again in onDestroyView.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    public void showBanners(List<BannerInfo> result) {
        if (null == bannerView) {
            return;
        }
        // A null or empty list clears the images and hides the banner.
        if (null != result && result.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
            // Default aspect used when the first banner gives no size: 1080 by 404.
            int imageWidth = 1080;
            int imageHeight = 404;
            if (null != result && result.size() > 0) {
                BannerInfo bannerInfo = result.get(0);
                if (!TextUtils.isEmpty(bannerInfo.getWidth())) {
                    imageWidth = AppUtils.getInstance().parseSize(bannerInfo.getWidth());
                }
                if (!TextUtils.isEmpty(bannerInfo.getHeight())) {
                    imageHeight = AppUtils.getInstance().parseSize(bannerInfo.getHeight());
                }
            }
            // Only the first banner's size sets the aspect for all pages. The width is the screen
            // minus 44dp, and the height keeps the image ratio with integer division. On a 1080
            // pixel screen where 44dp is 132 pixels, the width is 948 and the height is 948 * 404
            // / 1080 = 354.
            int bannerViewWidth = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPxInt(44.0F);
            int bannerViewHeight = bannerViewWidth * imageHeight / imageWidth;
            Logger.log("BaseFragment", "mBannerViewWidth:" + bannerViewWidth);
            params.width = bannerViewWidth;
            params.height = bannerViewHeight;
            bannerView.setLayoutParams(params);
            List<String> images = new ArrayList<>();
            if (null != result && result.size() > 0) {
                // The list is kept as the tag so that banner clicks can find the BannerInfo for a
                // page.
                bannerView.setTag(result);
                for (BannerInfo info : result) {
                    images.add(info.getImg());
                }
            } else {
                bannerView.setTag(null);
            }
            bannerView.update(images);
        } else {
            bannerView.setImages(new ArrayList<String>());//重置
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_index_course_schedule;
    }

    @Override
    public void complete() {

    }

    @Override
    public void onLazyLoad() {
        if (null != mPresenter && !mPresenter.isDestroyed()) {
            mPresenter.showCachedDates();
        }
    }

    //加载指定日期的课程
    public void loadCoursesByDate(String date) {
        if (null != mPresenter) {
            if (null != courseListAdapter) {
                // Clearing the list first keeps old rows from showing under the new date. It also
                // lets showLoadingView, which shows the loading view only on an empty list,
                // display it while the day loads.
                courseListAdapter.setNewData(null);
            }
            mPresenter.loadDaySchedule(date);
        }
    }

    @Override
    public void showDates(List<DateSchooItem> data, final boolean fromServer) {
        if (null == tabAdapter || null == mPresenter) {
            return;
        }
        // A cached list restarts at the first date, marks it, asks the presenter for the date list
        // and loads that day's courses. A server list keeps selectedDateIndex so the user's choice
        // survives, and re-marks that index on the new items.
        if (!fromServer) {
            selectedDateIndex = 0;
            data.get(selectedDateIndex).setSelected(true);
            tabAdapter.setNewData(data);
            mPresenter.loadDateList();
            loadCoursesByDate(data.get(selectedDateIndex).getMonthDay());//加载默认天的课程
        } else {
            //显示数据
            data.get(selectedDateIndex).setSelected(true);
            tabAdapter.setNewData(data);
        }
    }

    @Override
    public void showSchedule(List<CourseScheduleInfo> schedule) {
        // Ends any pull-to-refresh and resets the empty view. It then replaces the rows and
        // scrolls back to the top, so a new day starts at its first course.
        if (null != refreshLayout && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);//刷新
        }
        if (null != dataChangeView) {
            dataChangeView.reset();
        }
        if (null != courseListAdapter) {
            courseListAdapter.setNewData(schedule);
            //重置
            if (null != layoutManager) {
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
    }

    @Override
    public void showScheduleError(String requestCode, String value, String date) {
        if (null != refreshLayout && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);//刷新
        }
        // Request code "-2" is treated as no courses on that date: the list is emptied and the
        // empty view names either today or that day. The choice compares date with getMonthDay(0).
        // Any other code shows the error message in the empty view.
        if ("-2".equals(requestCode)) {
            //清除列表数据显示空视图
            if (null != courseListAdapter) {
                courseListAdapter.setNewData(null);
            }
            if (null != dataChangeView) {
                //显示没有课程提示
                String todayDate = DateUtil.getInstance().getMonthDay(0);
                dataChangeView.showEmptyView(todayDate.equals(date) ? "今天没有已预约课程" : "当天没有已预约课程");
            }
        } else {
            if (null != dataChangeView) {
                dataChangeView.showErrorView(value);
            }
        }
    }

    @Override
    public void showLoadingView() {
        // The loading view only replaces an empty list, so rows already shown stay visible during
        // a reload. The refresh spinner is started in either case unless it is already running.
        if (null != dataChangeView && null != courseListAdapter && courseListAdapter.getData().size() == 0) {
            dataChangeView.showLoadingView();
        }
        if (null != refreshLayout && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);//刷新
        }
    }
}

/*
 * Shows a student's upcoming courses in a pull-to-refresh list under a collapsing app bar that
 * also holds an image banner. A BeginCoursePresenterImpl is created when the view exists; it loads
 * courses on resume, on first visibility, on pull and on retry, and reports back through
 * showLoadingView, showBeginCourses and showErrorView. The empty view's button text doubles as
 * state: the error path sets it, and the button's click handler reads it to choose between booking
 * and retrying. Row buttons read their data from view tags, and the banner keeps its BannerInfo
 * list in its own tag so clicks can find the link for a page.
 */
package com.android.audiolive.student.ui.fragment;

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

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.index.adapter.IndexCourseBeginAdapter;
import com.android.audiolive.index.bean.BannerInfo;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.audiolive.room.ui.activity.RoomStudentActivity;
import com.android.audiolive.student.bean.BeginCourseInfo;
import com.android.audiolive.student.ui.activity.AnchorDetailsActivity;
import com.android.audiolive.student.view.CourseBeginEmptyView;
import com.android.comlib.bean.IndexTabMessage;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import app.audio.CacheDirManager;
import app.dialog2.RoundOutlineProvider;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.ToastUtils;
import app.upload.contract.BeginCourseContract;
import app.course.presenter.BeginCoursePresenterImpl;
import app.course.presenter.CourseListCallback;
import app.upload.presenter.MusicCoverUploadManager;
import app.manager.AppSessionManager;
import app.manager.DataFactory;
import app.manager.LiveRouter;
import app.start.manager.StartManager;
import app.contract.DataContract;
import app.ui.dialog.MessageInputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the app bar's offset listener so pull-to-refresh only works when the bar is fully
 * expanded.
 */
public class IndexCourseBeginFragment extends BaseFragment<BeginCoursePresenterImpl> implements BeginCourseContract.BeginCourseView, AppBarLayout.OnOffsetChangedListener {
    private IndexCourseBeginAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private Banner bannerView;

    /**
     * Created in initViews and installed as the adapter's empty view; its button text is also the
     * state that onAction reads.
     */
    private CourseBeginEmptyView emptyView;


    /**
     * Stops banner auto-play and detaches the offset listener registered in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
        AppBarLayout appBarLayout = (AppBarLayout) findView(R.id.app_bar_layout);
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    /**
     * Clears a spinner still running when the view goes away, so it does not persist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The offset is 0 when the bar is fully expanded and negative as it collapses; after abs, any
     * non-zero value disables the refresh gesture, so pulling down only refreshes from the top.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        i = Math.abs(i);
        if (refreshLayout != null) {
            if (i <= 0) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    /**
     * Resumes banner auto-play, paused in onPause, and reloads courses on every resume through
     * onLazyLoad.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
        onLazyLoad();
    }


    /**
     * The presenter is created here rather than in initViews, so every load path checks it for
     * null before use.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = new BeginCoursePresenterImpl();
        mPresenter.onAttach(this);
        // Banners are read from DataFactory only after the role fetch succeeds; a failed fetch
        // leaves the banner unchanged.
        AppSessionManager.getInstance().fetchRole(new DataContract.Callback() {
            @Override
            public void onSuccess(Object o) {
                if (!isActivityFinishing()) {
                    updateBanner(DataFactory.getInstance().getBanners());
                }

            }

            @Override
            public void onError(String errCode, String message) {

            }
        });

    }

    /**
     * 更新广告 Banner
     */
    public void updateBanner(List<BannerInfo> list) {
        if (bannerView == null) {
            return;
        }
        if (list == null || list.size() <= 0) {
            bannerView.setTag(null);
            bannerView.setImages(new ArrayList<>());
            bannerView.setVisibility(View.GONE);
            return;
        }
        bannerView.setVisibility(View.VISIBLE);
        // The cast assumes the banner sits inside a LinearLayout in the layout file.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerView
                .getLayoutParams();
        int width = 1080;
        int height = 404;
        if (list != null && list.size() > 0) {
            BannerInfo bannerInfo = list.get(0);
            if (!TextUtils.isEmpty(bannerInfo.getWidth()) && AppUtils.getInstance().parseInt(bannerInfo.getWidth()) > 0) {
                width = AppUtils.getInstance().parseInt(bannerInfo.getWidth());
            }
            if (!TextUtils.isEmpty(bannerInfo.getHeight()) && AppUtils.getInstance().parseInt(bannerInfo.getHeight()) > 0) {
                height = AppUtils.getInstance().parseInt(bannerInfo.getHeight());
            }
        }
        //减去左右外间距
        int width2 = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(52.0F);
        // Multiply before dividing so integer division keeps the aspect ratio rather than
        // truncating the ratio to 0 or 1.
        height = height * width2 / width;
        Logger.log("BaseFragment", "mBannerViewWidth:" + width2);
        lp.width = width2;
        lp.height = height;

        bannerView.setLayoutParams(lp);

        List<String> imgList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // The tag holds the same list the images came from, so a click's page position indexes
            // the matching BannerInfo.
            bannerView.setTag(list);
            for (BannerInfo banner : list) {
                imgList.add(banner.getImg());
            }
        } else {
            bannerView.setTag(null);
        }
        bannerView.update(imgList);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_course_begin;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // A shell closing because the session ended elsewhere asks nothing more (the answer would
        // be a second redirect to login).
        if (mPresenter == null || mPresenter.isDestroyed() || isActivityFinishing()) {
            return;
        }
        mPresenter.loadBeginCourses();
    }

    /**
     * Set by showBeginCourses, even when the activity is finishing; once set, onVisible stops
     * triggering loads.
     */
    private boolean coursesLoaded = false;

    @Override
    public void onVisible() {
        super.onVisible();
        if (!coursesLoaded) {
            if (mPresenter != null && !mPresenter.isDestroyed()) {
                if (emptyView != null) {
                    emptyView.setBtnText("查询预约课程中...");
                    mPresenter.loadBeginCourses();
                }
            }
        }
    }

    @Override
    public void initViews() {

        // Match the top spacer and the collapsed toolbar height to the measured top bar
        findView(R.id.view_top_bar).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("WrongViewCast")
            @Override
            public void onGlobalLayout() {
                int topBarHeight = findView(R.id.view_top_bar).getMeasuredHeight();
                findView(R.id.top_empty_view).getLayoutParams().height = topBarHeight;
                CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findView(R.id.collapse_toolbar);
                toolbarLayout.setMinimumHeight(topBarHeight);
                findView(R.id.view_top_bar).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        AppBarLayout appBarLayout = (AppBarLayout) findView(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Moves the spinner down to 220px so it shows below the top area.
        refreshLayout.setProgressViewOffset(false, 0, 220);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no usable presenter the spinner is stopped at once, since no result would
                // arrive to stop it.
                if (mPresenter == null || mPresenter.isDestroyed()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                mPresenter.loadBeginCourses();
            }
        });
        emptyView = new CourseBeginEmptyView(getContext());
        emptyView.setMakeResult(false);
        emptyView.setContentText("您当前没有课程，请赶快约课吧");
        emptyView.setIcon(R.drawable.ic_index_begin_empty);
        // The action depends on the current button text. "立即约课", set when the server answers -2,
        // opens the navigation route with target_id 5. The retry text, set on other errors,
        // reloads. Any other text, such as the querying label, does nothing.
        emptyView.setFunctionListener(new CourseBeginEmptyView.FunctionListener() {
            @Override
            public void onAction() {
                if ("立即约课".equals(emptyView.getBtnText())) {
                    String url = LiveRouter.getScheme() + "://navigation?type=3&content={\"target_id\":\"5\"}";
                    LiveRouter.openUrl(url);
                } else if ("查询失败,请点击重试".equals(emptyView.getBtnText())) {
                    if (mPresenter != null)
                        mPresenter.loadBeginCourses();
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new IndexCourseBeginAdapter(null);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each button's tag is set by the adapter. The user and chat buttons carry a user
                // id String; join and upload carry the whole BeginCourseInfo.
                switch (view.getId()) {
                    case R.id.view_btn_user:
                        if (view.getTag() != null) {
                            String userId = (String) view.getTag();
                            LiveRouter.startActivityWithExtras(AnchorDetailsActivity.class.getCanonicalName(), new String[]{"id", userId});
                        }
                        break;
                    case R.id.view_btn_chat_teacher:
                        if (view.getTag() != null) {
                            String userId = (String) view.getTag();
                            MessageInputDialog.create(getContext()).setTargetId(userId).setContent("给老师留言").show();
                        }
                        break;
                    case R.id.view_btn_join_room: {
                        // The start time is in seconds: appending "000" makes milliseconds for
                        // comparing with currentTimeMillis. Example: "1700000000" becomes
                        // 1700000000000. Before the start, a tap is ignored without a message.
                        if (view.getTag() != null && view.getTag() instanceof BeginCourseInfo) {
                            final BeginCourseInfo beginCourseInfo = (BeginCourseInfo) view.getTag();
                            if (System.currentTimeMillis() < AppUtils.getInstance().parseLong(beginCourseInfo.getStarttime() + "000"))
                                return;
                            showProgressDialog("检查课程中...");
                            // The course is checked on the server first. Success enters the room
                            // directly, and errors are shown as a toast.
                            AppSessionManager.getInstance().fetchCourse(beginCourseInfo.getCourse_id(), new DataContract.Callback() {
                                @Override
                                public void onSuccess(Object o) {
                                    // If the activity is finishing, the method returns before
                                    // dismissing the dialog, because the page is going away.
                                    if (isActivityFinishing()) {

                                        return;
                                    }
                                    dismissProgressDialog();
                                    enterRoom(beginCourseInfo.getCourse_id(), beginCourseInfo.getTeacher());
                                }

                                @Override
                                public void onError(String errCode, final String message) {
                                    if (isActivityFinishing()) {

                                        return;
                                    }
                                    dismissProgressDialog();
                                    ToastUtils.showToast(message);
                                    // On "-2", start the upload with these flags, then enter the
                                    // room once the callback reports, whether or not the upload
                                    // succeeded, unless this page has been left meanwhile.
                                    if ("-2".equals(errCode)) {
                                        MusicCoverUploadManager.getInstance().startUploadMusicCourseWithFlags(beginCourseInfo.getCourse_id(), beginCourseInfo.getTeacher(), "1", "1", "1", "0", new CourseListCallback() {
                                            @Override
                                            public void onStateChanged(boolean success) {
                                                Logger.log("BaseFragment", "onRequst-->success:" + success);
                                                if (beginCourseInfo != null && !isActivityFinishing())
                                                    enterRoom(beginCourseInfo.getCourse_id(), beginCourseInfo.getTeacher());
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                    break;
                    // Uploads are offered only before the course starts; after that the user is
                    // told to upload inside the classroom. The upload result is only logged.
                    case R.id.view_btn_upload: {
                        if (view.getTag() != null) {
                            BeginCourseInfo beginCourseInfo = (BeginCourseInfo) view.getTag();
                            if (System.currentTimeMillis() >= AppUtils.getInstance().parseLong(beginCourseInfo.getStarttime() + "000")) {
                                ToastUtils.showToast("课程已开始，请到课堂内上传乐谱");
                            } else {
                                MusicCoverUploadManager.getInstance().startUploadMusicCourseForTeacher(beginCourseInfo.getCourse_id(), "1", new CourseListCallback() {
                                    @Override
                                    public void onStateChanged(boolean success) {
                                        Logger.log("BaseFragment", "onRequst-->success:" + success);

                                    }
                                });
                            }
                        }
                    }
                    break;
                }
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        bannerView = (Banner) findView(R.id.course_begin_banner);
        bannerView.setBannerAnimation(Transformer.Default);

        // Auto-play advances every 5000 ms.
        bannerView.setImageLoader(new GlideImageLoader()).setDelayTime(5000);

        bannerView.setIndicatorGravity(7);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Rounds the banner's corners with a 12dp outline, which needs API 21 or later.
            bannerView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(12.0F)));
        }
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The tag is null while the banner is empty, so clicks then do nothing; a blank
                // url is ignored too.
                if (bannerView.getTag() != null && bannerView.getTag() instanceof List) {
                    List<BannerInfo> list = (List<BannerInfo>) bannerView.getTag();
                    BannerInfo bannerInfo = list.get(position);
                    String jumpUrl = bannerInfo.getUrl();
                    Logger.log("BaseFragment", "jump_url:" + jumpUrl);
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        LiveRouter.openUrl(jumpUrl);
                    }
                }
            }
        });
        bannerView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // A horizontal drag on the banner disables pull-to-refresh so a sideways swipe is not
            // taken as a pull; it is re-enabled when the pager starts settling.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (refreshLayout != null) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        refreshLayout.setEnabled(false);
                    } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                        refreshLayout.setEnabled(true);
                    }
                }
            }
        });
        // Sizes the status bar spacer to the real status bar height.
        findView(R.id.statusbar_view).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
        findView(R.id.btn_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartManager.getInstance().openCustomerService(getContext());
            }
        });
    }

    /**
     * Opens the student room with the course id and the teacher as the target user.
     */
    private void enterRoom(String courseId, String teacher) {
        Intent intent = new Intent(getContext(), RoomStudentActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("to_userid", teacher);
        startActivity(intent);
    }

    /**
     * The message is ignored; loading shows only as the refresh spinner, started only if it is not
     * already running.
     */
    @Override
    public void showLoadingView(String message) {
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void showBeginCourses(List<BeginCourseInfo> courseInfos) {
        coursesLoaded = true;
        if (isActivityFinishing()) {
            return;
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.setNewData(courseInfos);
        }
        CacheDirManager.getInstance().notifyObservers(new IndexTabMessage(courseInfos.size()));
    }

    @Override
    public void showErrorView(final String errorCode, final String message) {
        if (isActivityFinishing()) {
            return;
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if ("-2".equals(errorCode)) {
            if (adapter != null) {
                adapter.setNewData(null);
            }
            CacheDirManager.getInstance().notifyObservers(new IndexTabMessage(0));
            if (emptyView != null) {
                emptyView.setBtnText("立即约课");
            }
        } else {
            if (emptyView != null) {
                emptyView.setBtnText("查询失败,请点击重试");
            }
        }
    }

    @Override
    public void complete() {

    }
}

/*
 * Shows a teacher's course-publishing screen: buttons that open course-publishing activities, an
 * image banner, and a toggle for the live-course state. The presenter is created and attached in
 * onViewCreated, and it loads login info there, on pull-to-refresh and in onResume when the
 * application-level online flag is set. showLoginInfo then sets the toggle label and which buttons
 * are visible. The toggle keeps no separate field: its current label text is the state, and the
 * asynchronous callbacks from AppSessionManager rewrite that label. Each of those callbacks first
 * checks isActivityFinishing before it touches views.
 */
package com.android.audiolive.index.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.index.bean.BannerInfo;
import com.android.audiolive.index.bean.MineItem;
import com.android.audiolive.index.bean.OnlineSetting;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.teacher.ui.activity.CourseOrgListActivity;
import com.android.audiolive.teacher.ui.activity.PublishCourseActivity;
import com.android.audiolive.teacher.ui.activity.PublishOrgCourseActivity;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.ScreenUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.ToastUtils;
import app.dialog2.RoundOutlineProvider;
import app.contract.DataContract;
import app.contract.MineContract;
import app.presenter.MinePresenter;
import app.ui.dialog.LivePublishDialog;
import app.ui.dialog.TeachSettingDialog;
import app.manager.AppSessionManager;
import app.manager.DataFactory;
import app.manager.LiveRouter;
import app.audio.live.teacher.ui.dialog.OrgTypeDialog;

import java.util.ArrayList;
import java.util.List;

public class IndexCoursePublishFragment extends BaseFragment<MinePresenter> implements MineContract.View2 {
    /**
     * These two labels also serve as state markers: toggleLiveCourse compares the visible text
     * against LABEL_STOP_LIVE to choose which request to send.
     */
    public static final String LABEL_START_LIVE = "打开直播课";
    public static final String LABEL_STOP_LIVE = "关闭直播课";
    /**
     * The banner and swipeRefresh fields stay null until initViews assigns them, so callbacks that
     * may run earlier check them for null.
     */
    public Banner banner;
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_course_publish;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the reload so that a single setting triggers only one reload.
        // The early return leaves the refresh spinner for showLoginInfo or showErrorView to stop.
        if (LibApplication.getInstance().isCheeckedOnLine()) {
            if (mPresenter != null && !mPresenter.isDestroyed()) {
                LibApplication.getInstance().setCheeckedOnLine(false);
                mPresenter.loadLoginInfo();
                return;
            }
        }
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the role fetch succeeds, banners are read from DataFactory rather than from resp.
        // showBanners does nothing while banner is still null.
        AppSessionManager.getInstance().fetchRole(new DataContract.Callback() {
            @Override
            public void onSuccess(Object resp) {
                if (isActivityFinishing()) {
                    return;
                }
                showBanners(DataFactory.getInstance().getBanners());
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
        // The presenter must be attached before loadLoginInfo, because its results come back
        // through showLoginInfo or showErrorView on this view.
        mPresenter = new MinePresenter();
        mPresenter.onAttach(this);
        mPresenter.loadLoginInfo();
    }

    @Override
    public void showLoginInfo(LoginInfo data) {
        if (isActivityFinishing()) {
            return;
        }
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        final TextView zhibo = (TextView) findView(R.id.text_make_zhibo);
        // getOnline2 equal to "1" shows the stop label; any other value, including null, shows the
        // start label.
        zhibo.setText("1".equals(AppSessionManager.getInstance().getOnline2()) ? LABEL_STOP_LIVE : LABEL_START_LIVE);
        // The btn_make_zhuke button is shown only when the role type is exactly "1".
        findView(R.id.btn_make_zhuke).setVisibility("1".equals(AppSessionManager.getInstance().getRoleType()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorView(String code, String msg) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showMineItems(List<MineItem> mineItems) {
    }

    @Override
    public void initViews() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_make_zhuke:
                        // Both this case and btn_make_peilian open the same activity, and differ
                        // only in the course_type extra: "1" here, "2" for btn_make_peilian.
                        LiveRouter.startActivityWithExtras(PublishCourseActivity.class.getCanonicalName(), new String[]{
                                "course_type", "1"});
                        break;
                    case R.id.btn_make_peilian:
                        LiveRouter.startActivityWithExtras(PublishCourseActivity.class.getCanonicalName(), new String[]{
                                "course_type", "2"});
                        break;
                    case R.id.btn_make_jigou:
                        OrgTypeDialog.create(getActivity())
                                .setCallback(new OrgTypeDialog.OrgTypeListener() {
                                    @Override
                                    public void onSelected(String type) {
                                        // A selected type other than "1" or "2" opens nothing.
                                        if ("1".equals(type)) {
                                            LiveRouter.startActivityByName(PublishOrgCourseActivity.class.getCanonicalName());
                                        } else if ("2".equals(type)) {
                                            LiveRouter.startActivityByName(CourseOrgListActivity.class.getCanonicalName());
                                        }
                                    }
                                }).show();
                        break;
                    case R.id.btn_make_zhibo:
                        toggleLiveCourse();
                        break;
                }
            }
        };
        findView(R.id.btn_make_zhuke).setOnClickListener(listener);
        findView(R.id.btn_make_peilian).setOnClickListener(listener);
        findView(R.id.btn_make_zhibo).setOnClickListener(listener);
        findView(R.id.btn_make_jigou).setOnClickListener(listener);
        // This sets the initial visibility only; onVisible may re-evaluate it after a config
        // fetch.
        findView(R.id.btn_make_jigou).setVisibility("1".equals(AppSessionManager.getInstance().getIsAgency()) ? View.VISIBLE : View.GONE);
        banner = (Banner) findView(R.id.course_begin_banner);
        //设置样式，里面有很多种样式可以自己都看看效果
        banner.setBannerAnimation(Transformer.Default);
        //设置轮播图片间隔时间
        banner.setImageLoader(new GlideImageLoader()).setDelayTime(5000);
        //设置指示器的位置
        banner.setIndicatorGravity(7);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            banner.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(12.0F)));
        }
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The tag holds the BannerInfo list that showBanners stores, so the click position
                // indexes the same list whose image URLs were given to the banner. A null or empty
                // URL opens nothing.
                if (banner.getTag() != null && banner.getTag() instanceof List) {
                    String jump_url = ((BannerInfo) ((List) banner.getTag()).get(position)).getUrl();
                    Logger.log("BaseFragment", "jump_url:" + jump_url);
                    if (!TextUtils.isEmpty(jump_url)) {
                        LiveRouter.openUrl(jump_url);
                    }
                }
            }
        });
        // 拖动轮播图时禁用下拉刷新
        banner.getViewPager().addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (swipeRefresh != null) {
                    // Refresh is disabled when a drag starts and enabled again once the pager
                    // starts settling.
                    if (state == android.support.v4.view.ViewPager.SCROLL_STATE_DRAGGING) {
                        swipeRefresh.setEnabled(false);
                    } else if (state == android.support.v4.view.ViewPager.SCROLL_STATE_SETTLING) {
                        swipeRefresh.setEnabled(true);
                    }
                }
            }
        });
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If the presenter is gone, the spinner is stopped at once, because no callback
                // would ever stop it.
                if (mPresenter != null && !mPresenter.isDestroyed()) {
                    mPresenter.loadLoginInfo();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Resizes and fills the banner from the given list, or hides it and clears its tag and images
     * when the list is null or empty.
     */
    public void showBanners(List<BannerInfo> banners) {
        if (banner != null) {
            if (banners != null && banners.size() > 0) {
                banner.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
                // These are the default image proportions. The first banner's width and height
                // strings replace them only when they parse to a value above zero. A zero or
                // unparsable size keeps the default, which also keeps the divisor below from being
                // zero.
                int imageWidth = 1080;
                int imageHeight = 404;
                if (banners != null && banners.size() > 0) {
                    BannerInfo bannerInfo = banners.get(0);
                    if (!TextUtils.isEmpty(bannerInfo.getWidth()) && AppUtils.getInstance().parseInt(bannerInfo.getWidth()) > 0) {
                        imageWidth = AppUtils.getInstance().parseInt(bannerInfo.getWidth());
                    }
                    if (!TextUtils.isEmpty(bannerInfo.getHeight()) && AppUtils.getInstance().parseInt(bannerInfo.getHeight()) > 0) {
                        imageHeight = AppUtils.getInstance().parseInt(bannerInfo.getHeight());
                    }
                }
                // The banner width is the screen width minus 44dp, and the height keeps the image
                // ratio. For example, on a 1080px screen at 3x density, 44dp is 132px, so w = 948.
                // With the default 1080x404 ratio, h = 404 * 948 / 1080 = 354 after integer
                // division.
                int w = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(44.0F);
                int h = imageHeight * w / imageWidth;
                Logger.log("BaseFragment", "mBannerViewWidth:" + w);
                layoutParams.width = w;
                layoutParams.height = h;
                banner.setLayoutParams(layoutParams);
                List<String> imagesUrl = new ArrayList();
                if (banners != null && banners.size() > 0) {
                    // The tag must be set to the same list whose images are loaded, because the
                    // click listener looks up URLs by position in it.
                    banner.setTag(banners);
                    for (BannerInfo info : banners) {
                        imagesUrl.add(info.getImg());
                    }
                } else {
                    banner.setTag(null);
                }
                banner.update(imagesUrl);
            } else {
                banner.setTag(null);
                banner.setImages(new ArrayList());
                banner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // This stops any leftover spinner each time the fragment becomes visible, but only while
        // the presenter is alive.
        if (swipeRefresh != null && mPresenter != null && !mPresenter.isDestroyed()) {
            swipeRefresh.setRefreshing(false);
        }
        // Only an agency value of "0" triggers a config fetch, after which visibility is
        // recomputed from the refreshed value. Any other value, including null, forces the button
        // visible without checking.
        if ("0".equals(AppSessionManager.getInstance().getIsAgency())) {
            AppSessionManager.getInstance().fetchConfig(new DataContract.Callback() {
                @Override
                public void onSuccess(Object resp) {
                    findView(R.id.btn_make_jigou).setVisibility("1".equals(AppSessionManager.getInstance().getIsAgency()) ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onError(String code, String msg) {
                }
            });
        } else {
            if (findView(R.id.btn_make_jigou).getVisibility() != View.VISIBLE) {
                findView(R.id.btn_make_jigou).setVisibility(View.VISIBLE);
            }
        }
    }

    // 处理直播开启
    private void toggleLiveCourse() {
        // A role type of "0" blocks both turning the live course on and turning it off, with a
        // toast.
        if (AppSessionManager.getInstance().getRoleType().equals("0")) {
            ToastUtils.show("请先认证教师身份！");
            return;
        }
        final TextView zhibo = (TextView) findView(R.id.text_make_zhibo);
        // The label decides the branch. The stop label sends the fetchNotices request, and on
        // success flips the label back to the start text. On error the label is unchanged and the
        // message is shown.
        if (LABEL_STOP_LIVE.equals(zhibo.getText().toString())) {
            showProgressDialog("关闭在线直播课中,请稍后...");
            AppSessionManager.getInstance().fetchNotices(new DataContract.Callback() {
                @Override
                public void onSuccess(Object resp) {
                    if (isActivityFinishing()) {
                        return;
                    }
                    dismissProgressDialog();
                    ((TextView) findView(R.id.text_make_zhibo)).setText(LABEL_START_LIVE);
                }

                @Override
                public void onError(String code, String msg) {
                    if (isActivityFinishing()) {
                        return;
                    }
                    dismissProgressDialog();
                    ToastUtils.show(msg);
                }
            });
            return;
        }
        showProgressDialog("检查在线状态中,请稍后...");
        // On success the dialog is dismissed in every case, but only an OnlineSetting response
        // moves on to handleOnlineSetting. Any other response, or null, ends the flow silently.
        AppSessionManager.getInstance().fetchMoney(new DataContract.Callback() {
            @Override
            public void onSuccess(Object resp) {
                if (isActivityFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (resp != null && resp instanceof OnlineSetting) {
                    OnlineSetting setting = (OnlineSetting) resp;
                    handleOnlineSetting(setting);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (isActivityFinishing()) {
                    return;
                }
                dismissProgressDialog();
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * A type of "1" asks the user for a value through LivePublishDialog and passes it on. Any
     * other type skips that dialog and uses "2" directly.
     */
    private void handleOnlineSetting(OnlineSetting setting) {
        if ("1".equals(setting.getType())) {
            LivePublishDialog.create(getContext())
                    .setCallback(new LivePublishDialog.SubmitListener() {
                        @Override
                        public void onSubmit(String courseTime) {
                            publishCourse(courseTime);
                        }
                    }).show();
        } else {
            publishCourse("2");
        }
    }

    /**
     * The given value only sets the lesson type of TeachSettingDialog. The two times confirmed
     * there are what is sent through modifyPassword, and success changes the toggle label to
     * LABEL_STOP_LIVE.
     */
    private void publishCourse(String onlineType2) {
        TeachSettingDialog.create(getActivity())
                .setLessonType(onlineType2)
                .setListener(new TeachSettingDialog.TeachSettingListener() {
                    @Override
                    public void onConfirm(String zCourseTime, String pCourseTime) {
                        Logger.log("BaseFragment", "selected-->zCourseTime:" + zCourseTime + ",pCourseTime:" + pCourseTime);
                        showProgressDialog("发布课时中...");
                        // The progress dialog shown just before this call is dismissed in both
                        // callbacks unless the activity is finishing. On error the label keeps its
                        // previous text.
                        AppSessionManager.getInstance().modifyPassword(zCourseTime, pCourseTime, new DataContract.Callback() {
                            @Override
                            public void onSuccess(Object resp) {
                                if (isActivityFinishing()) {
                                    return;
                                }
                                dismissProgressDialog();
                                ToastUtils.show("已开启在线直播课");
                                ((TextView) findView(R.id.text_make_zhibo)).setText(LABEL_STOP_LIVE);
                            }

                            @Override
                            public void onError(String code, String msg) {
                                if (isActivityFinishing()) {
                                    return;
                                }
                                dismissProgressDialog();
                                ToastUtils.show(msg);
                            }
                        });
                    }
                }).show();
    }
}

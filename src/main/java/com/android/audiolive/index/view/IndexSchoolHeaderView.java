/*
 * Builds the home-screen header: a month title, a horizontal row of date tabs and an auto-playing
 * image banner. The constructor inflates the layout, builds the views, then attaches a
 * SchedulePresenter and asks it for cached dates. The presenter answers through showDates, which
 * selects the first date and passes its day to the ViewHost. Tapping a different date moves the
 * selection and passes that item's id to the host. Banner images are set only after
 * AppSessionManager's fetchRole succeeds. After release, refresh, startBanner, pauseBanner and
 * setBanners do nothing because the presenter and banner are null.
 */
package com.android.audiolive.index.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.index.adapter.IndexCourseTabAdapter;
import com.android.audiolive.index.bean.BannerInfo;
import com.android.audiolive.index.bean.CourseScheduleInfo;
import com.android.audiolive.index.bean.DateSchooItem;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import app.contract.DataContract;
import app.contract.ScheduleContract;
import app.image.DateUtil;
import app.manager.AppSessionManager;
import app.manager.DataFactory;
import app.presenter.SchedulePresenter;
import app.presenter.ViewHost;
import app.util2.AppUtils;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ScheduleContract.View2 so the presenter's callbacks land here; only showDates does
 * any work.
 */
public class IndexSchoolHeaderView extends LinearLayout implements ScheduleContract.View2 {
    public static final String TAG = "IndexSchoolHeaderView";
    public Banner banner;
    public ViewHost listener;
    public SchedulePresenter presenter;
    /**
     * Index into tabAdapter's data of the tab whose item is flagged selected; showDates resets it
     * to 0.
     */
    public int selectedPosition = 0;
    public IndexCourseTabAdapter tabAdapter;

    public IndexSchoolHeaderView(Context context) {
        this(context, null);
    }

    public IndexSchoolHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexSchoolHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.log(TAG, "IndexSchoolHeaderView--");
        // The layout must be inflated before initViews, which looks up children by id.
        inflate(context, R.layout.index_school_header_layout, this);
        initViews();
        // The presenter is attached after initViews, so a showDates callback that comes back at
        // once already finds tabAdapter built.
        this.presenter = new SchedulePresenter();
        this.presenter.onAttach(this);
        this.presenter.showCachedDates();
    }

    public void setListener(ViewHost listener2) {
        this.listener = listener2;
    }

    public void pauseBanner() {
        Banner banner2 = this.banner;
        if (banner2 != null) {
            banner2.stopAutoPlay();
        }
    }

    public void refresh() {
        SchedulePresenter schedulePresenter = this.presenter;
        // Does nothing once release has nulled the presenter or the presenter reports itself
        // destroyed.
        if (schedulePresenter != null && !schedulePresenter.isDestroyed()) {
            if (this.listener != null) {
                this.listener.hideLoading();
            }
            this.presenter.showCachedDates();
        }
    }

    public void startBanner() {
        Banner banner2 = this.banner;
        if (banner2 != null) {
            banner2.startAutoPlay();
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.date_title)).setText(DateUtil.getInstance().getYearMonth());
        RecyclerView recyclerDate = (RecyclerView) findViewById(R.id.recycler_date);
        recyclerDate.setLayoutManager(new IndexLinLayoutManager(getContext(), 0, false));
        this.tabAdapter = new IndexCourseTabAdapter(getContext(), null);
        this.tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps on the tab already selected and taps while the host is missing or
                // not attached.
                if (IndexSchoolHeaderView.this.listener != null && IndexSchoolHeaderView.this.listener.isAttached() && IndexSchoolHeaderView.this.selectedPosition != position) {
                    ((DateSchooItem) IndexSchoolHeaderView.this.tabAdapter.getData().get(IndexSchoolHeaderView.this.selectedPosition)).setSelected(false);
                    ((DateSchooItem) IndexSchoolHeaderView.this.tabAdapter.getData().get(position)).setSelected(true);
                    IndexSchoolHeaderView.this.selectedPosition = position;
                    // A full refresh redraws both the old and the new tab after their flags are
                    // swapped.
                    IndexSchoolHeaderView.this.tabAdapter.notifyDataSetChanged();
                    if (IndexSchoolHeaderView.this.listener != null) {
                        // A tap reports the item's getId, while showDates reports getDay.
                        IndexSchoolHeaderView.this.listener.showMessage(((DateSchooItem) IndexSchoolHeaderView.this.tabAdapter.getData().get(position)).getId());
                    }
                }
            }
        });
        recyclerDate.setAdapter(this.tabAdapter);
        this.banner = (Banner) findViewById(R.id.view_banner);
        this.banner.setBannerAnimation(Transformer.Default);
        // Slides advance every 5000 ms.
        this.banner.setImageLoader(new GlideImageLoader()).setDelayTime(5000);
        this.banner.setIndicatorGravity(7);
        this.banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (IndexSchoolHeaderView.this.banner.getTag() != null && (IndexSchoolHeaderView.this.banner.getTag() instanceof List)) {
                    List<BannerInfo> list = (List) IndexSchoolHeaderView.this.banner.getTag();
                }
            }
        });
        // Banners come from DataFactory only after the role fetch succeeds; on error the banner
        // keeps its current state.
        AppSessionManager.getInstance().fetchRole(new DataContract.Callback() {
            @Override
            public void onSuccess(Object data) {
                IndexSchoolHeaderView.this.setBanners(DataFactory.getInstance().getBanners());
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
    }

    /**
     * Falls back from the laid-out width to the measured width to the screen width, because before
     * the first layout pass getWidth() is 0.
     */
    private int getViewWidth() {
        if (getWidth() > 0) {
            return getWidth();
        }
        if (getMeasuredWidth() > 0) {
            return getMeasuredWidth();
        }
        return ScreenUtils.getInstance().getScreenWidth();
    }

    public void setBanners(List<BannerInfo> banners) {
        if (this.banner != null) {
            // A null or empty list hides the banner (8 is View.GONE) and clears its tag and
            // images.
            if (banners == null || banners.size() <= 0) {
                this.banner.setVisibility(8);
                this.banner.setTag(null);
                this.banner.setImages(new ArrayList());
                return;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.banner.getLayoutParams();
            BannerInfo banner2 = banners.get(0);
            // These defaults apply when the first item's width or height is blank or does not
            // parse to a positive number.
            int bannerWidth = 1080;
            int bannerHeight = 404;
            // Only the first item's size sets the aspect ratio used for every slide.
            if (!TextUtils.isEmpty(banner2.getWidth()) && AppUtils.getInstance().parseInt(banner2.getWidth()) > 0) {
                bannerWidth = AppUtils.getInstance().parseInt(banner2.getWidth());
            }
            if (!TextUtils.isEmpty(banner2.getHeight()) && AppUtils.getInstance().parseInt(banner2.getHeight()) > 0) {
                bannerHeight = AppUtils.getInstance().parseInt(banner2.getHeight());
            }
            // Keeps the image's aspect ratio at the view width; for example, a width of 720 with
            // the defaults gives 720 * 404 / 1080 = 269, after integer division.
            int uh = (getViewWidth() * bannerHeight) / bannerWidth;
            Logger.log(TAG, "getWidth():" + getViewWidth());
            layoutParams.width = getViewWidth();
            layoutParams.height = uh;
            this.banner.setLayoutParams(layoutParams);
            List<String> list = new ArrayList<>();
            if (banners == null || banners.size() <= 0) {
                this.banner.setTag(null);
            } else {
                // The tag holds the BannerInfo list in the same order as the image URLs, so a
                // click position maps to its item.
                this.banner.setTag(banners);
                for (BannerInfo bean : banners) {
                    list.add(bean.getImg());
                }
            }
            this.banner.update(list);
            // 0 is View.VISIBLE, which undoes the hiding done for an empty list.
            this.banner.setVisibility(0);
        }
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void complete() {
    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
    }

    @Override
    public void showDates(List<DateSchooItem> dates, boolean showList) {
        // Always selects index 0, so dates must be non-empty or get(0) throws.
        this.selectedPosition = 0;
        dates.get(this.selectedPosition).setSelected(true);
        IndexCourseTabAdapter indexCourseTabAdapter = this.tabAdapter;
        if (indexCourseTabAdapter != null) {
            indexCourseTabAdapter.setNewData(dates);
        }
        ViewHost viewHost = this.listener;
        if (viewHost != null) {
            // Reads the day back from the adapter's data, which after setNewData is the list just
            // passed in.
            viewHost.showMessage(((DateSchooItem) this.tabAdapter.getData().get(this.selectedPosition)).getDay());
        }
    }

    /**
     * Loading, completion, error and schedule callbacks are left empty in this header.
     */
    @Override
    public void showSchedule(List<CourseScheduleInfo> listResource) {
    }

    @Override
    public void showScheduleError(String errorCode, String errorMsg, String date) {
    }

    /**
     * Detaches the presenter and stops autoplay, then nulls both fields so later calls return
     * early.
     */
    public void release() {
        SchedulePresenter schedulePresenter = this.presenter;
        if (schedulePresenter != null) {
            schedulePresenter.onDetach();
            this.presenter = null;
        }
        Banner banner2 = this.banner;
        if (banner2 != null) {
            banner2.stopAutoPlay();
            this.banner = null;
        }
    }
}

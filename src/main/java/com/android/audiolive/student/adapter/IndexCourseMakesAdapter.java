/*
 * Binds a mixed list of MediaInfo rows into three layouts: type 0 is a video card, type 1 is a
 * teacher card and type 2 is an image carousel (Banner). When the list uses a GridLayoutManager,
 * teacher rows take one span and every other type takes two, so teachers sit side by side. Card
 * sizes are derived once from the screen width in the constructor. The adapter keeps the most
 * recently bound Banner in a field, so the host can stop or start its autoplay through
 * pauseBanner, resumeBanner and pause. courseType, set through setCourseType, is handed to each
 * video and teacher layout as it is bound.
 */
package com.android.audiolive.student.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.android.audiolive.R;
import com.android.audiolive.index.bean.BannerInfo;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.audiolive.student.bean.MediaInfo;
import com.android.audiolive.student.view.IndexTeachertemLayout;
import com.android.audiolive.student.view.IndexVideoItemLayout;
import com.android.comlib.utils.ScreenUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import app.manager.LiveRouter;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页课程列表适配器（视频、老师、Banner）
 */

public class IndexCourseMakesAdapter extends BaseMultiItemQuickAdapter<MediaInfo, BaseViewHolder> {
    /**
     * Last Banner view bound by bindBanner; pause and resume calls act only on this instance, and
     * it stays null until a type 2 row is bound.
     */
    public Banner banner;
    /**
     * Passed to every video and teacher layout's bindData; rows already on screen keep the value
     * they were bound with.
     */
    public String courseType = "1";
    /**
     * Full screen width in pixels, captured once, so a later rotation does not change it.
     */
    public final int itemWidth;
    public int itemHeight;

    public IndexCourseMakesAdapter(Context context, List<MediaInfo> data) {
        super(data);
        addItemType(0, R.layout.item_live_private_video_item);
        addItemType(1, R.layout.item_live_private_teacher_item);
        addItemType(2, R.layout.item_live_public_banner_item);
        itemWidth = ScreenUtils.getInstance().getScreenWidth();
        // Teacher card height is half the width scaled by 16/11 with integer division, e.g. width
        // 1080 gives 540*16/11 = 785.
        itemHeight = (itemWidth / 2)*16/11;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is only installed for a grid; with any other layout manager no span
        // sizes apply.
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Type 1 takes one span; types 0 and 2 and any unknown type take two.
                    int type = getItemViewType(position);
                    switch (type) {
                        case 0:
                            return 2;
                        case 1:
                            return 1;
                        case 2:
                            return 2;
                        default:
                            return 2;
                    }
                }
            });
        }
    }

    /**
     * Recomputes from itemWidth when the public field has been reset to 0, so teacher cards fall
     * back to the derived height.
     */
    public int getItemHeight() {
        if (itemHeight == 0) {
            itemHeight = (itemWidth / 2)*16/11;
        }
        return itemHeight;
    }

    @Override
    public void convert(BaseViewHolder helper, MediaInfo item) {
        // Item types other than 0, 1 and 2 leave the row unbound.
        switch (item.getItemType()) {
            case 0:
                bindVideo(helper, item);
                break;
            case 1:
                bindTeacher(helper, item);
                break;
            case 2:
                bindBanner(helper, item);
                break;
        }
    }

    /**
     * 绑定视频
     */
    private void bindVideo(BaseViewHolder helper, MediaInfo item) {
        if (null != item) {
            IndexVideoItemLayout videoItemLayout = helper.getView(R.id.coord_root_view);
            helper.itemView.setTag(item);
            // Video card height is the screen width minus 80dp, e.g. 1080px at density 3 gives
            // 1080 - 240 = 840.
            videoItemLayout.getLayoutParams().height = itemWidth-ScreenUtils.getInstance().dpToPxInt(80);
            videoItemLayout.bindData(item, courseType);
        }
    }

    /**
     * 绑定老师
     */
    private void bindTeacher(BaseViewHolder helper, MediaInfo item) {
        if (null != item) {
            IndexTeachertemLayout teachertemLayout = helper.getView(R.id.item_teacher);
            // Goes through getItemHeight rather than the field so that a zeroed itemHeight is
            // recomputed first.
            teachertemLayout.getLayoutParams().height = getItemHeight();
            helper.itemView.setTag(item);
            teachertemLayout.bindData(item, courseType);
        }
    }

    /**
     * 绑定Banner
     */
    private void bindBanner(BaseViewHolder helper, MediaInfo item) {
        if (null != item) {
            // Only one Banner reference is kept, so the previous one's autoplay is stopped before
            // it is replaced; otherwise it would keep cycling and pauseBanner could no longer
            // reach it.
            if (null != banner) {
                banner.stopAutoPlay();
            }
            banner = helper.getView(R.id.item_banner);
            //设置banner样式
            banner.setBannerAnimation(Transformer.Default);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader()).setDelayTime(5000);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(BannerConfig.RIGHT);
            //设置点击事件
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The click handler reads the BannerInfo list stored in the tag below and
                    // indexes it by the clicked page, so the tag and the image list must stay in
                    // the same order.
                    if ((null != banner.getTag()) && (banner.getTag() instanceof List)) {
                        LiveRouter.openUrl(((BannerInfo) ((List) banner.getTag()).get(position)).getUrl());
                    }
                }
            });
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
            params.width = itemWidth;
            try {
                // Height keeps the item's aspect ratio, e.g. width 1080 with height "300" and
                // width "750" gives 1080*300/750 = 432; a width of 0 throws ArithmeticException,
                // which lands in the catch.
                params.height = itemWidth * AppUtils.getInstance().toInt(item.getHeight()) / AppUtils.getInstance().toInt(item.getWidth());
            } catch (RuntimeException e) {
                e.printStackTrace();
                // Fallback height of 140dp when the ratio cannot be computed.
                params.height = ScreenUtils.getInstance().dpToPxInt(140);
            } finally {
                // Runs on both the normal and the fallback path, so the 3dp bottom margin and the
                // new params are always applied.
                params.setMargins(0, 0, 0, ScreenUtils.getInstance().dpToPxInt(3));
                banner.setLayoutParams(params);
                // With no banner list the tag is cleared, so the click handler's instanceof check
                // fails and taps do nothing.
                if (null != item.getBanners()) {
                    banner.setTag(item.getBanners());
                    List<String> images = new ArrayList<>();
                    for (BannerInfo bannerInfo : item.getBanners()) {
                        images.add(bannerInfo.getImg());
                    }
                    banner.update(images);
                } else {
                    banner.setTag(null);
                }
            }
        }
    }

    /**
     * Stops autoplay on the last bound Banner only; safe to call before any banner row has been
     * bound.
     */
    public void pauseBanner() {
        if (null != banner) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Restarts autoplay on the last bound Banner; has no effect if none has been bound.
     */
    public void resumeBanner() {
        if (null != banner) {
            banner.startAutoPlay();
        }
    }

    /**
     * Does not refresh the list; only rows bound afterwards receive the new type.
     */
    public void setCourseType(String type) {
        this.courseType = type;
    }

    /**
     * Same as pauseBanner.
     */
    public void pause() {
        pauseBanner();
    }
}

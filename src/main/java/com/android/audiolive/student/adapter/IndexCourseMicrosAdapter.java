/*
 * Binds CourseDataItem rows into three layouts: type 0 is a placeholder that is inflated but never
 * filled, type 1 is a course tile and type 2 is an image carousel. In a GridLayoutManager, course
 * tiles take one span and other types take two. Sizes come from the screen width minus 2dp,
 * measured once in the constructor. As in the other index adapter, the most recently bound Banner
 * is kept in a field, and pause, pauseBanner and resumeBanner act on it.
 */
package com.android.audiolive.student.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.audiolive.R;
import com.android.audiolive.index.bean.BannerInfo;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.comlib.utils.ScreenUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import app.image.ImageLoader2;
import app.manager.LiveRouter;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课视频列表适配器
 */

public class IndexCourseMicrosAdapter extends BaseMultiItemQuickAdapter<CourseDataItem, BaseViewHolder> {
    /**
     * Last Banner bound by bindBanner; pause and resume affect only this one.
     */
    public Banner banner;
    /**
     * Screen width minus 2dp, e.g. 1080px at density 3 gives 1074.
     */
    public final int itemWidth;
    /**
     * Half of that width, e.g. 1074 / 2 = 537; used as the tile height.
     */
    public final int itemHeight;

    public IndexCourseMicrosAdapter(Context context, List<CourseDataItem> data) {
        super(data);
        addItemType(0, R.layout.item_unknown);
        addItemType(1, R.layout.item_index_course_micro_item);
        addItemType(2, R.layout.item_live_public_banner_item);
        itemWidth = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPxInt(2));
        itemHeight = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPxInt(2)) / 2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Type 1 tiles take one span; placeholders, banners and unknown types take
                    // two.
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

    @Override
    public void convert(BaseViewHolder helper, CourseDataItem item) {
        // Type 0 placeholders and unknown types are left as inflated.
        switch (item.getItemType()) {
            case 1:
                bindItem(helper, item);
                break;
            case 2:
                bindBanner(helper, item);
                break;
        }
    }

    private void bindItem(BaseViewHolder helper, CourseDataItem item) {
        if (null != item) {
            RelativeLayout root_view = helper.getView(R.id.item_root_view);
            ViewGroup.LayoutParams params = root_view.getLayoutParams();
            // The height is set on the existing LayoutParams object, so it takes effect when the
            // row is next laid out.
            params.height = itemHeight;
            // Browse count arrives as a string; it is converted to a long and then formatted
            // through formatCount.
            helper.setText(R.id.tv_item_name, item.getTitle()).setText(R.id.item_look_num, AppUtils.getInstance().formatCount(AppUtils.getInstance().toLong(item.getBrowse_num()), true));
            ImageView avatar = helper.getView(R.id.item_icon);
            ImageLoader2.getInstance().loadCover2(avatar, item.getCover());
            // Tag holds the bound item so that it can be read back from the row view.
            helper.itemView.setTag(item);
        }
    }

    /**
     * 绑定Banner
     */
    private void bindBanner(BaseViewHolder helper, CourseDataItem item) {
        // Stops the previous carousel before the single reference moves to the new view; otherwise
        // that carousel would keep playing out of pauseBanner's reach.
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
                // Indexes the BannerInfo list stored in the tag by the clicked page; the list and
                // the image list are built in the same order.
                if ((null != banner.getTag()) && (banner.getTag() instanceof List)) {
                    LiveRouter.openUrl(((BannerInfo) ((List) banner.getTag()).get(position)).getUrl());
                }
            }
        });
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        params.width = itemWidth;
        try {
            // Keeps the item's aspect ratio, e.g. 1074 * 300 / 750 = 429; a zero width throws
            // ArithmeticException, which is caught below.
            params.height = itemWidth * AppUtils.getInstance().toInt(item.getHeight()) / AppUtils.getInstance().toInt(item.getWidth());
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Fallback height here is only 6dp.
            params.height = ScreenUtils.getInstance().dpToPxInt(6);
        } finally {
            // Applied on both paths; no margin is set in this adapter.
            banner.setLayoutParams(params);
            if (null != item.getBanners()) {
                banner.setTag(item.getBanners());
                List<String> images = new ArrayList<>();
                for (BannerInfo bannerInfo : item.getBanners()) {
                    images.add(bannerInfo.getImg());
                }
                banner.update(images);
            } else {
                // Clearing the tag makes taps do nothing when there is no banner list.
                banner.setTag(null);
            }
        }
    }

    public void pause() {
        pauseBanner();
    }

    /**
     * Stops autoplay of the last bound Banner only.
     */
    public void pauseBanner() {
        if (null != banner) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Restarts autoplay of the last bound Banner; has no effect before one is bound.
     */
    public void resumeBanner() {
        if (null != banner) {
            banner.startAutoPlay();
        }
    }
}

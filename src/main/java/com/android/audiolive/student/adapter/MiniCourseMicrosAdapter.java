/*
 * Shows course covers as square tiles sized so that four fit across the screen after 49dp of
 * spacing, e.g. a 1080px screen at density 3 gives (1080 - 147) / 4 = 233px. A private marker is
 * shown unless the item's is_private value is "0".
 */
package com.android.audiolive.student.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.comlib.utils.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.image.ImageLoader2;

import java.util.List;

/**
 * 迷你微课视频列表适配器
 */

public class MiniCourseMicrosAdapter extends BaseQuickAdapter<CourseDataItem, BaseViewHolder> {
    public final int itemSize;

    public MiniCourseMicrosAdapter(Context context, List<CourseDataItem> data) {
        super(R.layout.item_mini_course_micro_item, data);
        itemSize = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPxInt(49)) / 4;
    }

    @Override
    public void convert(BaseViewHolder helper, CourseDataItem item) {
        if (null != item) {
            RelativeLayout root_view = helper.getView(R.id.item_root_view);
            // Cast assumes the root view's parent is a FrameLayout; any other parent type throws
            // ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root_view.getLayoutParams();
            params.height = itemSize;
            params.width = itemSize;
            root_view.setLayoutParams(params);
            // Any value other than "0", null included, shows the private marker; INVISIBLE keeps
            // its space in the layout.
            helper.getView(R.id.is_private).setVisibility(("0".equals(item.getIs_private()) ? View.INVISIBLE : View.VISIBLE));
            ImageView avatar = helper.getView(R.id.item_icon);
            ImageLoader2.getInstance().loadCover2(avatar, item.getCover());
            helper.itemView.setTag(item);
        }
    }
}

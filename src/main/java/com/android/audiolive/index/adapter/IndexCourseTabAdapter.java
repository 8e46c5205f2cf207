/*
 * Draws a horizontal strip of date tabs that share the screen width equally. Each tab shows a
 * weekday or "today", the day and a course count. The selected tab gets a filled background and
 * white text; the others get no background and dark text.
 */
package com.android.audiolive.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.index.bean.DateSchooItem;
import com.android.comlib.utils.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IndexCourseTabAdapter extends BaseQuickAdapter<DateSchooItem, BaseViewHolder> {
    // 屏幕宽度减去40dp后均分为8份
    public final int itemWidth = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(40.0F)) / 8;

    public IndexCourseTabAdapter(Context mContext, @Nullable List<DateSchooItem> data) {
        super(R.layout.item_index_course_tab_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, DateSchooItem item) {
        if (item != null) {
            LinearLayout itemLayout = helper.getView(R.id.item_root_view);
            // Sets the width on the existing layout params directly, so every recycled tab gets
            // the same width before layout.
            itemLayout.getLayoutParams().width = itemWidth;
            // Resource 0 clears the background, so a tab that was selected earlier loses its
            // highlight when reused.
            itemLayout.setBackgroundResource(item.isSelected() ? R.drawable.bg_fill_style_radius_5 : 0);
            TextView itemTitle = helper.getView(R.id.item_title);
            TextView itemSubTitle = helper.getView(R.id.item_sub_title);
            TextView itemNum = helper.getView(R.id.item_num);
            // The first position always shows "今" (today) in place of its weekday, whatever the
            // item's week value is.
            itemTitle.setText(helper.getAdapterPosition() == 0 ? "今" : item.getWeek());
            itemSubTitle.setText(item.getDay());
            // course_num goes through setText as a value, so it is expected as text rather than a
            // number.
            itemNum.setText(item.getCourse_num());

            itemTitle.setTextColor(item.isSelected() ? Color.parseColor("#FFFFFF") : Color.parseColor("#000000"));
            itemSubTitle.setTextColor(item.isSelected() ? Color.parseColor("#FFFFFF") : Color.parseColor("#FF333333"));
            itemNum.setTextColor(item.isSelected() ? Color.parseColor("#FFFFFF") : Color.parseColor("#000000"));
        }
    }
}

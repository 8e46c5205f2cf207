/*
 * Shows each CourseMakeMenus title and colours it #47BBB0 when its type equals the adapter's
 * selected type, and black otherwise.
 */
package com.android.audiolive.student.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.CourseMakeMenus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 课程菜单
 */

public class IndexCourseMakesMenuAdapter extends BaseQuickAdapter<CourseMakeMenus, BaseViewHolder> {
    /**
     * Selected menu type; compared with each item's type on every bind.
     */
    public String type = "";

    public IndexCourseMakesMenuAdapter(@Nullable List<CourseMakeMenus> data, String type) {
        super(R.layout.item_course_make_item, data);
        this.type = type;
    }

    @Override
    public void convert(BaseViewHolder helper, CourseMakeMenus item) {
        if (null != item) {
            helper.itemView.setTag(item);
            TextView txtTitle = helper.getView(R.id.item_title);
            txtTitle.setText(item.getTitle());
            txtTitle.setTextColor(Color.parseColor(type.equals(item.getType()) ? "#47BBB0" : "#000000"));
        }
    }

    /**
     * Does not refresh; the caller must notify the adapter for the highlight to move.
     */
    public void setType(String type) {
        this.type = type;
    }
}

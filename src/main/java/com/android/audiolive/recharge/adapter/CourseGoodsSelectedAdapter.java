/*
 * Binds course price options to list rows. Each item shows its length and fee in one title, and
 * its selected flag sets the title view's selected state.
 */
package com.android.audiolive.recharge.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.CoursePayBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseGoodsSelectedAdapter extends BaseQuickAdapter<CoursePayBean, BaseViewHolder> {
    public CourseGoodsSelectedAdapter(Context context, @Nullable List<CoursePayBean> data) {
        super(R.layout.item_course_good_selected_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CoursePayBean item) {
        if (item != null) {
            // The bean is stored as the row tag, so a click handler can read it back from the
            // view.
            helper.itemView.setTag(item);
            TextView textView = helper.getView(R.id.item_title);
            // For example, len 30 and fee 60 read "30分钟/60魔豆".
            textView.setText(String.format("%s分钟/%s魔豆", item.getLen(), item.getCourse_fee()));
            textView.setSelected(item.isSelected());
        }
    }
}

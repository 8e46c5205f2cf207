/*
 * Lists course-value cards by type, each with a count, a description and a "立即\n使用" button. The
 * button is tagged with its item so the owner's child-click handler can read it.
 */
package com.android.audiolive.student.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.CourseValuesItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseValuesAdapter extends BaseQuickAdapter<CourseValuesItem, BaseViewHolder> {

    public CourseValuesAdapter(@Nullable List<CourseValuesItem> data) {
        super(R.layout.item_course_values_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CourseValuesItem item) {
        if (item != null) {
            String type = item.getType();
            // Only type "1" is a main course; any other value, null included, is shown as
            // practice.
            helper.setText(R.id.item_title, "1".equals(type) ? "主课课程" : "陪练课程")
                    .setText(R.id.item_subtitle, String.format("x%s张", item.getNum()))
                    .setText(R.id.item_desc, item.getDesp());
            View rootView = helper.getView(R.id.item_root_view);
            TextView status = helper.getView(R.id.item_status);
            status.setText("立即\n使用");
            //绑定item
            status.setTag(item);
            // Registering the child click sends taps on the status button to the adapter's
            // item-child click listener.
            helper.addOnClickListener(R.id.item_status);
            // The background drawable and button color follow the same type rule as the title.
            if ("1".equals(type)) { //1， 主课课程
                rootView.setBackgroundResource(R.drawable.ic_bg_course_value_zk_true);
                status.setTextColor(Color.parseColor("#1F6FB5"));
            } else {
                rootView.setBackgroundResource(R.drawable.ic_bg_course_value_pl_true);
                status.setTextColor(Color.parseColor("#47BBB0"));
            }
        }
    }
}

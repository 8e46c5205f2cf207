/*
 * Lists pending course-value orders in two layouts picked by each item's view type. The first
 * shows one course type with its count; the second shows both counts. Both bind a "点击\n支付" button
 * tagged with the item for the owner's child-click handler.
 */
package com.android.audiolive.student.adapter;

import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.CourseValuesPending;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseValuesPendingAdapter extends BaseMultiItemQuickAdapter<CourseValuesPending, BaseViewHolder> {

    /**
     * These must match the values the items report as their type, since each value selects the
     * layout registered with it.
     */
    private static final int VIEW_TYPE_ONE = 0;
    private static final int VIEW_TYPE_TWO = 1;

    public CourseValuesPendingAdapter(List<CourseValuesPending> data) {
        super(data);
        addItemType(VIEW_TYPE_ONE, R.layout.item_course_values_pending_item);
        addItemType(VIEW_TYPE_TWO, R.layout.item_course_values_pending_item2);
    }

    @Override
    public void convert(BaseViewHolder helper, CourseValuesPending item) {
        if (item != null) {
            // A view type other than these two binds nothing.
            switch (helper.getItemViewType()) {
                case VIEW_TYPE_ONE:
                    bindViewHolder(helper, item);
                    break;
                case VIEW_TYPE_TWO:
                    bindViewHolder2(helper, item);
                    break;
            }
        }
    }

    private void bindViewHolder(BaseViewHolder helper, CourseValuesPending item) {
        // The shown count follows the type: z_num for "1", otherwise p_num.
        helper.setText(R.id.item_title, "1".equals(item.getType()) ? "主课课程" : "陪练课程")
                .setText(R.id.item_subtitle, String.format("x%s张", "1".equals(item.getType()) ? item.getZ_num() : item.getP_num()))
                .setText(R.id.item_desc, item.getDesp());
        TextView status = helper.getView(R.id.item_status);
        status.setText("点击\n支付");
        //绑定item
        status.setTag(item);
        helper.addOnClickListener(R.id.item_status);
    }

    private void bindViewHolder2(BaseViewHolder helper, CourseValuesPending item) {
        // Shows both counts side by side, z_num first, then p_num.
        helper.setText(R.id.item_subtitle, String.format("x%s张", item.getZ_num()))
                .setText(R.id.item_subtitle2, String.format("x%s张", item.getP_num()));
        TextView status = helper.getView(R.id.item_status);
        status.setText("点击\n支付");
        //绑定item
        status.setTag(item);
        helper.addOnClickListener(R.id.item_status);
    }
}

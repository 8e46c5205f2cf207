/*
 * Draws one instrument chip whose text, stroke and fill colors depend on its selected flag.
 */
package com.android.audiolive.student.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.android.audiolive.R;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseClassSelectedAdapter extends BaseQuickAdapter<InstrumentInfo, BaseViewHolder> {


    public CourseClassSelectedAdapter(@Nullable List<InstrumentInfo> data) {
        super(R.layout.item_course_class_selected_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, InstrumentInfo item) {
        if (item != null) {
            ShapeTextView textView = helper.getView(R.id.item_text);
            textView.setText(item.getName());
            textView.setTextColor(item.isSelected() ? Color.parseColor("#47BBB0") : Color.parseColor("#777777"));
            // The fill uses the text color with a "26" alpha prefix (ARGB), so it is a faint tint.
            // Unselected chips use a faint black fill.
            textView.setBackGroundSelectedColor(Color.parseColor(item.isSelected() ? "#2647BBB0" : "#26000000"));
            textView.setStrokeColor(item.isSelected() ? Color.parseColor("#47BBB0") : Color.parseColor("#777777"));
        }
    }
}

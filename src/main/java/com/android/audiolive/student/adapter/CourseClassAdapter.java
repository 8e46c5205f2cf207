/*
 * Shows instrument classes as a two-level list. Each row has a title and a nested grid of
 * instruments whose column count comes from the class's span_weight. Tapping an instrument clears
 * every selection in all classes, then selects only that one, so at most one instrument in the
 * whole list is selected after a tap. Tapping the row's item_noimal_title view clears that row's
 * selections only.
 */
package com.android.audiolive.student.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.start.bean.InstrumentClass;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.comlib.view.BoldMediumTextView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.util2.AppUtils;

import java.util.List;

public class CourseClassAdapter extends BaseQuickAdapter<InstrumentClass, BaseViewHolder> {

    public CourseClassAdapter(@Nullable List<InstrumentClass> data) {
        super(R.layout.item_course_class_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, InstrumentClass item) {
        if (item != null) {
            BoldMediumTextView title = helper.getView(R.id.item_tv_title);
            title.setText(item.getC_name());
            RecyclerView recyclerView = helper.getView(R.id.item_recycler_view);
            // The span count is parsed from the span_weight string.
            recyclerView.setLayoutManager(new IndexGridLayoutManager(mContext, AppUtils.getInstance().parseInt(item.getSpan_weight()), GridLayoutManager.VERTICAL, false));
            // A new nested adapter is made on each bind over the class's own instrument list.
            // Flags set through it are therefore the same objects that clearAllSelections walks.
            final CourseClassSelectedAdapter selectedAdapter = new CourseClassSelectedAdapter(item.getInstruments());
            selectedAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    //清除所有的选择
                    clearAllSelections();
                    // Order matters: everything is cleared first, then only the tapped position is
                    // marked. For example, after choosing A[0], tapping B[2] leaves only B[2]
                    // selected.
                    List<InstrumentInfo> list = adapter.getData();
                    for (int i = 0; i < list.size(); i++) {
                        InstrumentInfo info = list.get(i);
                        if (position == i) {
                            info.setSelected(true);
                        } else {
                            info.setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            recyclerView.setAdapter(selectedAdapter);
            helper.getView(R.id.item_noimal_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears only this row's instruments; other classes keep their state.
                    List<InstrumentInfo> selectedList = selectedAdapter.getData();
                    for (int i = 0; i < selectedList.size(); i++) {
                        InstrumentInfo info = selectedList.get(i);
                        info.setSelected(false);
                    }
                    selectedAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Walks every class, skips a null instrument list, then rebinds the outer rows so the other
     * grids show the cleared state.
     */
    private void clearAllSelections() {
        for (InstrumentClass instrumentClass : getData()) {
            List<InstrumentInfo> list = instrumentClass.getInstruments();
            if (list != null) {
                for (InstrumentInfo info : list) {
                    info.setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }
}

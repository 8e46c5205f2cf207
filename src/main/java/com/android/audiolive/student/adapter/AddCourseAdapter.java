/*
 * Binds music course items into square grid cells, each a third of the screen width less 26dp. In
 * selection mode every cell shows a select badge and a zoom button. The badge shows the item's
 * 1-based position from the IdIndexLookup, so numbers follow the order in which items were picked.
 */
package com.android.audiolive.student.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.comlib.utils.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.image.ImageLoader2;
import app.upload.contract.IdIndexLookup;

import java.util.List;

public class AddCourseAdapter extends BaseQuickAdapter<MusicCourseInfo, BaseViewHolder> {

    /**
     * Worked once at construction: a 1080 px screen with 26dp = 78 px gives (1080 - 78) / 3 = 334
     * px.
     */
    public final int itemWidth = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(26.0F)) / 3;
    public boolean selectionMode;
    public boolean zoomVisible;
    public final IdIndexLookup selectListener;

    public AddCourseAdapter(@Nullable List<MusicCourseInfo> data) {
        this(data, null);
    }

    public AddCourseAdapter(@Nullable List<MusicCourseInfo> data, IdIndexLookup selectListener) {
        super(R.layout.item_add_music_score_item, data);
        this.selectListener = selectListener;
    }

    /**
     * Badge and zoom visibility change together. Only rows bound afterwards see the change, so the
     * caller must refresh the adapter.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        this.zoomVisible = selectionMode;
    }

    @Override
    public void convert(BaseViewHolder helper, MusicCourseInfo item) {
        if (item != null) {
            helper.itemView.setTag(item);
            View contentRootView = helper.getView(R.id.item_root_view);
            View rootView = helper.getView(R.id.item_root_bg_view);
            contentRootView.getLayoutParams().height = itemWidth;
            rootView.setSelected(item.isSelected());
            TextView selectStateView = helper.getView(R.id.btn_selected_state);
            selectStateView.setVisibility(selectionMode ? View.VISIBLE : View.INVISIBLE);
            selectStateView.setSelected(item.isSelected());
            if (selectListener != null) {
                String idex = "";
                if (item.isSelected()) { //如果是选择状态
                    // The lookup index is added to 1 before it is joined to the string, so index 0
                    // shows "1". Unselected items show an empty badge.
                    idex += selectListener.getIndexByID(item.getId()) + 1;
                }
                selectStateView.setText(idex);
            } else {
                // With no lookup, a selected item shows "0".
                selectStateView.setText(item.isSelected() ? "0" : "");
            }
            View zoomButton = helper.getView(R.id.btn_zoom);
            zoomButton.setVisibility(zoomVisible ? View.VISIBLE : View.INVISIBLE);
            // The zoom button carries the item's paper value as its tag, so the item-child click
            // handler can read it.
            zoomButton.setTag(item.getPaper());
            helper.addOnClickListener(R.id.btn_zoom);
            //设置封面
            ImageView imageView = helper.getView(R.id.item_iv_icon);
            ImageLoader2.getInstance().loadImageSized(imageView, (Object) item.getPaper(), 300, 300);
        }
    }
}

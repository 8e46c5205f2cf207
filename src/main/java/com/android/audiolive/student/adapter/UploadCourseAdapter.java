/*
 * Binds MusicCourseInfo entries to grid cells laid out three per row. Each bind sets the cell
 * height, mirrors the item's selected state onto the background and a badge, and numbers the badge
 * through the optional IdIndexLookup. It also tags the zoom and delete buttons with the paper and
 * the item, then loads the paper at 300 by 300. editMode and zoomEnabled are read on each bind, so
 * a change shows only on rows bound afterwards.
 */
package com.android.audiolive.student.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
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

public class UploadCourseAdapter extends BaseQuickAdapter<MusicCourseInfo, BaseViewHolder> {

    /**
     * Optional; when null, every selected badge reads "0" instead of a position.
     */
    public final IdIndexLookup indexProvider;
    public boolean editMode;
    public boolean zoomEnabled;
    /**
     * Computed once as the screen width minus 26dp, then divided by three with integer division;
     * on a 1080 px screen where 26dp is 78 px, (1080 - 78) / 3 = 334 px.
     */
    public final int itemHeight;


    public UploadCourseAdapter(@Nullable List<MusicCourseInfo> data) {
        this(data, null);
    }

    public UploadCourseAdapter(@Nullable List<MusicCourseInfo> data, IdIndexLookup indexProvider) {
        super(R.layout.item_upload_music_score_item, data);
        // three items per row
        itemHeight = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(26.0F)) / 3;
        this.indexProvider = indexProvider;
    }

    @Override
    public void convert(BaseViewHolder helper, MusicCourseInfo item) {
        if (item != null) {
            View itemRootView = helper.getView(R.id.item_root_view);
            View itemRootBgView = helper.getView(R.id.item_root_bg_view);
            ViewGroup.LayoutParams layoutParams = itemRootView.getLayoutParams();
            layoutParams.height = itemHeight;
            itemRootBgView.setSelected(item.isSelected());
            TextView view = (TextView) helper.getView(R.id.btn_selected_state);
            view.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
            view.setSelected(item.isSelected());
            if (indexProvider != null) {
                String text = "";
                if (item.isSelected()) {
                    // The looked-up index plus one, so index 0 shows "1"; unselected items keep an
                    // empty badge.
                    text += (indexProvider.getIndexByID(item.getId()) + 1);
                }
                view.setText(text);
            } else {
                view.setText(item.isSelected() ? "0" : "");
            }
            View zoomView = helper.getView(R.id.btn_zoom);
            zoomView.setVisibility(zoomEnabled ? View.VISIBLE : View.INVISIBLE);
            zoomView.setTag(item.getPaper());
            helper.getView(R.id.btn_delete).setTag(item);
            // Both clicks reach the adapter's child-click listener, which can read back the paper
            // or the item from the tags set above.
            helper.addOnClickListener(R.id.btn_delete, R.id.btn_zoom);
            ImageView iconView = (ImageView) helper.getView(R.id.item_iv_icon);
            ImageLoader2.getInstance().loadImageSized(iconView, (Object) item.getPaper(), 300, 300);
        }
    }

    /**
     * Shows or hides zoom together with the badge; set zoomEnabled after this call to control zoom
     * separately.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.zoomEnabled = editMode;
    }
}

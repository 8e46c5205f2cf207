/*
 * Binds a list of strings to a quick-adapter list, one row per string, using the
 * item_anchor_certificates row layout. Each string is handed to the image loader as a cover image
 * for the row's item_icom view.
 */
package com.android.audiolive.room.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.image.ImageLoader2;

import java.util.List;

public class RoomCourseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public RoomCourseAdapter(@Nullable List<String> data) {
        super(R.layout.item_anchor_certificates, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        // A null entry skips loading, so the row's ImageView keeps whatever it was last bound to.
        if (item != null) {
            ImageView item_icom = helper.getView(R.id.item_icom);
            //封面图
            ImageLoader2.getInstance().loadCover2(item_icom, item);
        }
    }
}

/*
 * Binds MicroInfo uploads into item_upload_micro_score_item rows: convert fills in the title,
 * instrument and upload date, hides the status badge when the status is "1", and loads the cover
 * image.
 */
package com.android.audiolive.teacher.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.android.audiolive.teacher.bean.MicroInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.image.ImageLoader2;

import java.util.List;

public class UploadMicroAdapter extends BaseQuickAdapter<MicroInfo, BaseViewHolder> {

    public UploadMicroAdapter(@Nullable List<MicroInfo> data) {
        super(R.layout.item_upload_micro_score_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MicroInfo item) {
        // A null item leaves the row untouched, so a recycled row keeps whatever its previous item
        // showed.
        if(item!=null){
            helper.setText(R.id.item_title,item.getTitle())
                    .setText(R.id.item_name,item.getInstrument())
                    .setText(R.id.item_date,item.getUpload_date());
            //状态值为1时隐藏状态标签
            helper.getView(R.id.tv_status).setVisibility("1".equals(item.getStatus())?View.GONE:View.VISIBLE);
            ImageView mIvIcon=helper.getView(R.id.item_iv_icon);
            // The cover is passed as an Object, with 300 by 300 as the requested size.
            ImageLoader2.getInstance().loadImageSized(mIvIcon,(Object) item.getCover(),300,300);
        }
    }
}

/*
 * Shows each certificate image URL string in a cell, one image per item.
 */
package com.android.audiolive.student.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.util2.Logger;
import app.image.ImageLoader2;

import java.util.List;

/**
 * 主播认证（证书）
 */
public class CertificatesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CertificatesAdapter(@Nullable List<String> data) {
        super(R.layout.item_anchor_certificates, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.item_icom);
        // Logs each URL as it binds.
        Logger.log(TAG, "item:" + item);
        ImageLoader2.getInstance().loadCover2(imageView,item);
    }
}

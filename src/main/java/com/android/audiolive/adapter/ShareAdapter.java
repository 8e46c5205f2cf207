/*
 * Binds each share menu entry into item_share_menu by setting its label and icon resource; the
 * platform field is not used for binding.
 */
package com.android.audiolive.adapter;

import android.widget.ImageView;

import com.android.audiolive.R;
import com.android.audiolive.bean.ShareMenuItemInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The share menu grid: icon and label of each item.
 */
public class ShareAdapter extends BaseQuickAdapter<ShareMenuItemInfo, BaseViewHolder> {

    public ShareAdapter(List<ShareMenuItemInfo> data) {
        super(R.layout.item_share_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareMenuItemInfo item) {
        // getIcon is a resource id, set straight on the ImageView.
        helper.setText(R.id.item_title, item.getTitle());
        ((ImageView) helper.getView(R.id.item_icon)).setImageResource(item.getIcon());
    }
}

/*
 * Shows each share reward as one row of time, nickname, reason and amount, written straight from
 * the ShareRewardInfo string fields.
 */
package com.android.audiolive.index.adapter;

import android.support.annotation.Nullable;

import com.android.audiolive.R;
import com.android.audiolive.bean.ShareRewardInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShareDetailsAdapter extends BaseQuickAdapter<ShareRewardInfo, BaseViewHolder> {

    public ShareDetailsAdapter(@Nullable List<ShareRewardInfo> data) {
        super(R.layout.item_share_details_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ShareRewardInfo item) {
        // There is no null check, so every list entry must be non-null; null field values are
        // passed to the text views unchanged.
        helper.setText(R.id.item_tv_time, item.getReward_time())
                .setText(R.id.item_tv_name, item.getNickname())
                .setText(R.id.item_tv_type, item.getReeard_reason())
                .setText(R.id.item_tv_money, item.getReward());
    }
}

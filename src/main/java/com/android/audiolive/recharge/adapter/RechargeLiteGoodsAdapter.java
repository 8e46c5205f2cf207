/*
 * Binds recharge packages to a compact row of name and price. The item's selected flag is copied
 * to the root, title and price views, so state-based styling in the layout can react on all three.
 */
package com.android.audiolive.recharge.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.recharge.bean.GoodsInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 精简充值列表
 */
public class RechargeLiteGoodsAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    public RechargeLiteGoodsAdapter(Context context, @Nullable List<GoodsInfo> data) {
        super(R.layout.item_recharge_lite_good_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GoodsInfo item) {
        if (item != null) {
            // The package is stored as the row tag, so a click handler can read it back from the
            // view.
            helper.itemView.setTag(item);
            View contentView = helper.getView(R.id.item_root_view);
            contentView.setSelected(item.isSelected());
            TextView textView = helper.getView(R.id.view_title);
            TextView price = helper.getView(R.id.view_price);
            textView.setText(item.getName());
            // The price gets a leading yuan sign; for example, "6" shows "￥6".
            price.setText(String.format("￥%s", item.getPrice()));
            textView.setSelected(item.isSelected());
            price.setSelected(item.isSelected());
        }
    }
}

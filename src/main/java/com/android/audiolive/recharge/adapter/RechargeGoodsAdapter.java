/*
 * Binds recharge packages to rows showing name, price in yuan, bonus text, an HTML description and
 * a hot badge. A package's selected flag marks the row root as selected and turns its price teal
 * instead of black.
 */
package com.android.audiolive.recharge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.recharge.bean.GoodsInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RechargeGoodsAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    public RechargeGoodsAdapter(Context context, @Nullable List<GoodsInfo> data) {
        super(R.layout.item_recharge_good_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GoodsInfo item) {
        if (item != null) {
            // The bean is kept as the row tag so a click handler can recover the package from the
            // view.
            helper.itemView.setTag(item);
            View contentView = helper.getView(R.id.item_root_view);
            TextView textView = helper.getView(R.id.view_title);
            TextView price = helper.getView(R.id.view_price);
            textView.setText(item.getName());
            // For example, price "6" shows "6元".
            price.setText(String.format("%s元", item.getPrice()));
            contentView.setSelected(item.isSelected());
            price.setTextColor(Color.parseColor(item.isSelected() ? "#47BBB0" : "#000000"));
            //赠送文案
            if (!TextUtils.isEmpty(item.getGive_num())) {
                helper.setText(R.id.view_give, item.getGive_num());
            } else {
                // Both branches set text, so a recycled row never keeps an earlier package's
                // bonus; the fallback is one space rather than an empty string.
                helper.setText(R.id.view_give, " ");
            }
            //描述
            TextView despView = helper.getView(R.id.view_desp);
            if (!TextUtils.isEmpty(item.getDesp())) {
                // The description is parsed as HTML, so markup in it styles the text instead of
                // appearing literally.
                despView.setText(Html.fromHtml(item.getDesp()));
            } else {
                despView.setText(" ");
            }
            View hotView = helper.getView(R.id.ic_is_hot);
            // Only the string "1" shows the hot badge; any other value hides it with GONE, which
            // also frees its space.
            hotView.setVisibility(item.getIs_hot().equals("1") ? View.VISIBLE : View.GONE);
        }
    }
}

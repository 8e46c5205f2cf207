/*
 * Binds coin transaction records to rows showing title, amount and time. Type "2" entries show the
 * amount unchanged and others get a leading plus. colorMode 0 colours them red and green; any
 * other mode shows both in black.
 */
package com.android.audiolive.recharge.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.recharge.bean.DiamondInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.util2.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DiamondDetailsAdapter extends BaseQuickAdapter<DiamondInfo, BaseViewHolder> {

    /**
     * Set once in the constructor: 0 picks the red/green scheme, and any other value gives black.
     */
    public int colorMode = 0;

    public DiamondDetailsAdapter(@Nullable List<DiamondInfo> data, int colorMode) {
        super(R.layout.item_diamond_detail_item, data);
        this.colorMode = colorMode;
    }

    @Override
    public void convert(BaseViewHolder helper, DiamondInfo item) {
        if (item != null) {
            // A fresh formatter for each row, showing month-day and 24-hour time with no year.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
            // The amount set here is overwritten further down once its sign prefix is chosen.
            helper.setText(R.id.item_name, item.getTitle())
                    .setText(R.id.item_create_count, item.getCoins())
                    .setText(R.id.item_time, format.format(new Date((AppUtils.getInstance().parseLong(item.getAddtime()) * 1000L))));
            TextView countView = (TextView) helper.getView(R.id.item_create_count);
            String count;
            // Type "2" shows the coin text as given; every other type, such as "1" with coins
            // "50", shows "+50".
            if (item.getType().equals("2")) {
                count = item.getCoins();
                if (colorMode == 0) {
                    countView.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    countView.setTextColor(Color.parseColor("#000000"));
                }
            } else {
                count = "+" + item.getCoins();
                if (colorMode == 0) {
                    countView.setTextColor(Color.parseColor("#38CC6D"));
                } else {
                    countView.setTextColor(Color.parseColor("#000000"));
                }
            }
            // Replaces the unprefixed amount set in the chained calls above.
            countView.setText(count);
        }
    }
}

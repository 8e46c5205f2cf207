package com.android.comlib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the main bottom bar: a state icon over its title.
 */
public class MainTabView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;

    public MainTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(24 * dp, 24 * dp));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setTabSelected(false);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIcon(int icon) {
        iconView.setImageResource(icon);
    }

    public void setTabSelected(boolean selected) {
        setSelected(selected);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        titleView.setTextColor(selected ? Color.parseColor("#47BBB0") : Color.parseColor("#888888"));
    }
}

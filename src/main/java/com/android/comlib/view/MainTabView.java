/*
 * Builds a bottom-bar tab in code: an icon box holds the icon and a red count badge at its
 * top-right corner, and the title sits below it. Selection goes through the overridden
 * setSelected, so the title colour follows the selected state whether setTabSelected or any other
 * caller of setSelected changes it.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the main bottom bar: a state icon over its title.
 */
public class MainTabView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView countView;

    public MainTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // One dp in whole pixels, truncated: at a density of 2.75 it is 2, so every size below is
        // a multiple of that value, for example 48 px rather than 66 px for the icon.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        iconView = new ImageView(context);
        FrameLayout iconBox = new FrameLayout(context);
        iconBox.addView(iconView, new FrameLayout.LayoutParams(24 * dp, 24 * dp, Gravity.CENTER));
        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        countView.setTextColor(Color.WHITE);
        countView.setGravity(Gravity.CENTER);
        countView.setMinWidth(14 * dp);
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(Color.parseColor("#FB2967"));
        // Half of the 14 dp badge height, so a one-digit count sits in a circle and longer counts
        // stretch into a pill from the 14 dp minimum width.
        dot.setCornerRadius(7 * dp);
        countView.setBackground(dot);
        countView.setVisibility(GONE);
        iconBox.addView(countView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 14 * dp, Gravity.END | Gravity.TOP));
        addView(iconBox, new LayoutParams(36 * dp, 28 * dp));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Gives the title its unselected grey from the start.
        setTabSelected(false);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIcon(int icon) {
        iconView.setImageResource(icon);
    }

    /** A count over the icon; none when 0. */
    public void setMessageCount(int count) {
        countView.setText(String.valueOf(count));
        // The text is set even for 0 or negative counts, but only positive counts make the badge
        // visible.
        countView.setVisibility(count > 0 ? VISIBLE : GONE);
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

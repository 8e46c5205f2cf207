/*
 * Builds a menu row in code, top to bottom: a 10dp grey gap, a 50dp row with a 24dp icon and a
 * title filling the rest, and a 1dp divider. Callers fill in the title and icon and show or hide
 * the gap and the divider, both of which are visible by default.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu row: icon and title, with an optional divider line below and gap above.
 */
public class CommenItemLayout extends LinearLayout {

    private final View spaceView;
    private final ImageView iconView;
    private final TextView titleView;
    private final View lineView;

    public CommenItemLayout(Context context) {
        this(context, null);
    }

    public CommenItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // One dp in pixels for this display; each size below is a multiple of it truncated to int,
        // so at density 2.75 the gap is 27 pixels and the divider 2.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        spaceView = new View(context);
        spaceView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        addView(spaceView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (10 * dp)));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        iconView = new ImageView(context);
        row.addView(iconView, new LayoutParams((int) (24 * dp), (int) (24 * dp)));
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setPadding((int) (12 * dp), 0, 0, 0);
        // Width 0 with weight 1 makes the title take all the space left after the icon.
        row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * dp)));
        lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) dp));
    }

    public void setItemTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The icon view itself is handed out for the caller to fill, since no setter is offered.
     */
    public ImageView getItemIcon() {
        return iconView;
    }

    public void setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSpaceVisible(boolean visible) {
        spaceView.setVisibility(visible ? VISIBLE : GONE);
    }
}

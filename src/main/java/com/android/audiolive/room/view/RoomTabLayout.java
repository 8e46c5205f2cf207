/*
 * A compound tab item that inflates a layout holding an icon and a title, styles both from
 * RoomTabLayout XML attributes, and offers setters for later changes. Attributes are read by
 * index: 0 icon, 1 title, 2 text color, 3 text size.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;

public class RoomTabLayout extends LinearLayout {
    public ImageView iconView;
    public TextView titleView;

    public RoomTabLayout(Context context) {
        this(context, null);
    }

    public RoomTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        View.inflate(context, R.layout.view_room_tab_layout, this);
        titleView = findViewById(R.id.view_title);
        iconView = findViewById(R.id.view_icon);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoomTabLayout);
            // Values are read by position in the styleable array, so changing the order of the
            // declared attributes changes which value lands where.
            String title = typedArray.getString(1);
            // The color is read with getInt and falls back to the black color resource when it is
            // absent.
            int textColor = typedArray.getInt(2, ContextCompat.getColor(getContext(), R.color.black));
            // The size falls back to 14 pixels and is applied below in raw pixel units.
            int textSize = typedArray.getDimensionPixelSize(3, 14);

            titleView.setText(title);
            titleView.setTextColor(textColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            Drawable itemIcon = typedArray.getDrawable(0);
            // Without an icon attribute, the image from the inflated layout is kept.
            if (itemIcon != null) {
                iconView.setImageDrawable(itemIcon);
            }
            // recycle must follow the last read from the array.
            typedArray.recycle();
        }
    }

    public void setIcon(Drawable icon) {
        if (iconView != null) {
            iconView.setImageDrawable(icon);
        }
    }

    public void setItemTitle(String item) {
        if (titleView != null) {
            titleView.setText(item);
        }
    }

    public void setItemTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setItemTitleSize(int size) {
        if (titleView != null) {
            // Unlike init, this uses the one-argument setTextSize, so the size is taken in scaled
            // pixels rather than raw pixels.
            titleView.setTextSize(size);
        }
    }
}

/*
 * Builds a three-text header cell (title, subtitle, unit) inflated from a layout. Text, colors and
 * sizes can be set from XML attributes once at construction, and the title, subtitle and unit can
 * be replaced later from code.
 */
package com.android.audiolive.index.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;

/**
 * Each constructor chains into the three-argument one, so initView runs exactly once per instance.
 */
public class IndexHeaderItem extends LinearLayout {
    public TextView titleView;
    public TextView subTitleView;
    public TextView unitView;

    public IndexHeaderItem(Context context) {
        this(context, null);
    }

    public IndexHeaderItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexHeaderItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The three TextViews are looked up right after inflation; the setters below depend on them
     * and do nothing if one is missing.
     */
    private void initView(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.view_mine_header_item_latyout, this);
        this.titleView = (TextView) findViewById(R.id.view_title);
        this.subTitleView = (TextView) findViewById(R.id.view_sub_title);
        unitView = (TextView) findViewById(R.id.view_text_unit);
        // When built from code with no attributes, the texts stay as inflated and none of the
        // styling below is applied.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndexHeaderItem);
            // Styleable indices map to views as follows: 4, 5 and 6 feed the title text, color and
            // size; 1, 2 and 3 feed the subtitle; 7, 8 and 9 feed the unit.
            String title = typedArray.getString(4);
            String subTitle = typedArray.getString(1);

            String unitText = typedArray.getString(7);

            int titleColor = typedArray.getColor(5, Color.parseColor("#555555"));
            // getDimensionPixelSize returns its default unchanged, so a missing size gives 17 raw
            // pixels here and 11 for the others, not scaled sp.
            int titleSize = typedArray.getDimensionPixelSize(6, 17);

            int subTitleColor = typedArray.getColor(2, Color.parseColor("#555555"));
            int subTitleSize = typedArray.getDimensionPixelSize(3, 11);

            int unitTitleColor = typedArray.getColor(8, Color.parseColor("#555555"));
            int unitTitleSize = typedArray.getDimensionPixelSize(9, 11);

            titleView.setText(title);
            titleView.setTextColor(titleColor);
            // Sizes are applied in pixels because the attribute values were already resolved to
            // pixel sizes.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            subTitleView.setText(subTitle);
            subTitleView.setTextColor(subTitleColor);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);

            unitView.setText(unitText);
            unitView.setTextColor(unitTitleColor);
            unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitTitleSize);
            // The TypedArray is recycled only after all values are read, returning it to the
            // shared pool.
            typedArray.recycle();
        }
    }

    public void setItemSubTitleColor(int color) {
        if (subTitleView != null) {
            subTitleView.setTextColor(color);
        }
    }

    public void setSubTitle(String subTitle) {
        if (subTitleView != null) {
            // Text passes through Html.fromHtml, so callers may include simple HTML markup, and a
            // literal '<' or '&' must be escaped.
            subTitleView.setText(Html.fromHtml(subTitle));
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(Html.fromHtml(title));
        }
    }

    public void setUnitTitle(String title) {
        if (unitView != null) {
            unitView.setText(Html.fromHtml(title));
        }
    }
}

/*
 * Reads the radius, colours and stroke from layout attributes and turns them into a state list of
 * three rounded GradientDrawables, which becomes the background. Each setter changes one field and
 * rebuilds the whole state list, so every state always shares the same radius and stroke.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.android.audiolive.R;

/**
 * A text view on a rounded solid background whose colour changes while pressed or selected.
 * Layout attributes: shapeRadius, shapeBgColor, shapeBgSelectedColor, shapeStrokeColor, shapeStrokeWidth.
 */
public class ShapeTextView extends AppCompatTextView {

    private float radius;
    private int backgroundColor;
    private int selectedColor;
    private int strokeColor;
    private int strokeWidth;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        radius = a.getDimension(R.styleable.ShapeTextView_shapeRadius, 0);
        backgroundColor = a.getColor(R.styleable.ShapeTextView_shapeBgColor, 0);
        // Without a selected colour, the pressed and selected states look the same as the normal
        // one.
        selectedColor = a.getColor(R.styleable.ShapeTextView_shapeBgSelectedColor, backgroundColor);
        strokeColor = a.getColor(R.styleable.ShapeTextView_shapeStrokeColor, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.ShapeTextView_shapeStrokeWidth, 0);
        a.recycle();
        // A colour of 0 counts as unset, so with neither a background nor a stroke colour the
        // background from the layout or theme is left alone.
        if (backgroundColor != 0 || strokeColor != 0) {
            applyBackground();
        }
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        if (strokeColor != 0) {
            // Falls back to 2 px when a stroke colour is given without a width; a stroke colour of
            // 0 means no stroke at all.
            drawable.setStroke(strokeWidth > 0 ? strokeWidth : 2, strokeColor);
        }
        return drawable;
    }

    private void applyBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, shape(selectedColor));
        states.addState(new int[]{android.R.attr.state_selected}, shape(selectedColor));
        // The empty state set matches every state, so it must stay last; the list uses the first
        // entry that matches.
        states.addState(new int[]{}, shape(backgroundColor));
        setBackground(states);
    }

    public void setBackGroundColor(int color) {
        backgroundColor = color;
        applyBackground();
    }

    public void setBackGroundSelectedColor(int color) {
        selectedColor = color;
        applyBackground();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        applyBackground();
    }
}

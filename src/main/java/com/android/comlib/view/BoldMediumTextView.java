/*
 * Text view that fakes a medium-bold weight by filling and stroking each glyph with a thin
 * outline. The stroke width defaults to 0.6 and can be set by the boldStorkeWidth XML attribute or
 * by setStrokeWidth. Each onDraw applies it to the view's text paint before the normal drawing
 * runs.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.android.audiolive.R;

public class BoldMediumTextView extends AppCompatTextView
{
    public float strokeWidth = 0.6f;

    public BoldMediumTextView(Context context)
    {
        this(context, null);
    }

    public BoldMediumTextView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BoldMediumTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Reads the attribute only when the view is inflated from XML, and recycles the TypedArray
        // right after reading it.
        if (attrs != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BoldMediumTextView);
            strokeWidth = typedArray.getFloat(R.styleable.BoldMediumTextView_boldStorkeWidth, strokeWidth);
            typedArray.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        TextPaint paint = getPaint();
        // Set on every draw, so a width or style change made elsewhere on this paint is
        // overwritten before the text is drawn.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);
    }

    public void setStrokeWidth(float strokeWidth)
    {
        this.strokeWidth = strokeWidth;
        // Requests a redraw so the new width is used by the next onDraw.
        invalidate();
    }
}

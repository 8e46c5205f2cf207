/*
 * Draws a step indicator: pointCount dots spaced evenly across the padded width and joined by
 * lines, with the first pointProgress dots and the lines between them in the highlight colour. The
 * public fields can be set directly, but only setPointProgress clamps the value and redraws.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分段进度：一排圆点由线连接，前 pointProgress 个点和它们之间的线为高亮色
 */
public class MutiProgress extends View {

    public int pointCount = 6;
    public int pointProgress = 0;
    public int normalColor = Color.parseColor("#DDDDDD");
    public int progressColor = Color.parseColor("#47BBB0");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MutiProgress(Context context) {
        this(context, null);
    }

    public MutiProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置已完成的点数，超出范围时取边界值
     */
    public void setPointProgress(int progress) {
        // Clamped against pointCount at call time: with 6 points, 9 becomes 6 and -2 becomes 0.
        pointProgress = Math.max(0, Math.min(pointCount, progress));
        invalidate();
    }

    /**
     * 已完成的点数加一
     */
    public void increasePointProgress() {
        setPointProgress(pointProgress + 1);
    }

    public int getPointProgress() {
        return pointProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0 || pointCount <= 0) {
            return;
        }
        // The radius fits both the height and a quarter of each point's share of the width: width
        // 600, height 40 and 6 points give min(20, 25) = 20, a step of (600 - 40) / 5 = 112 and a
        // stroke of 6.67.
        float radius = Math.min(height / 2f, width / (pointCount * 4f));
        float cy = getPaddingTop() + height / 2f;
        float step = pointCount > 1 ? (width - radius * 2) / (pointCount - 1) : 0;
        float startX = getPaddingLeft() + radius;
        paint.setStrokeWidth(Math.max(2f, radius / 3));
        for (int i = 0; i < pointCount - 1; i++) {
            paint.setColor(i + 1 < pointProgress ? progressColor : normalColor);
            canvas.drawLine(startX + step * i, cy, startX + step * (i + 1), cy, paint);
        }
        for (int i = 0; i < pointCount; i++) {
            paint.setColor(i < pointProgress ? progressColor : normalColor);
            canvas.drawCircle(startX + step * i, cy, radius, paint);
        }
    }
}

/*
 * Draws a radar chart from parallel label and value lists. onDraw takes the centre and radius from
 * the view size and finds the scale maximum. It then has polygon trace the shared path once per
 * web ring and once more for the values. angle spaces the axes evenly, clockwise from the top.
 * Fewer than three pairs, or a view too small for the label margin, draws nothing.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A radar chart: one axis per label, a web of five rings, and the values joined as a filled
 * polygon. The scale runs from 0 to the largest value, at least 5.
 */
public class CourseRadarView extends View {

    private static final int RINGS = 5;
    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One Path is reused by every polygon call, so each drawPath must follow its polygon call
     * before the next call resets it.
     */
    private final Path path = new Path();
    private List<String> labels = new ArrayList<>();
    private List<Double> values = new ArrayList<>();

    public CourseRadarView(Context context) {
        this(context, null);
    }

    public CourseRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setStrokeWidth(density);
        webPaint.setColor(Color.parseColor("#CCCCCC"));
        valuePaint.setStyle(Paint.Style.FILL);
        // The fill colour carries alpha so the web stays visible through the values.
        valuePaint.setColor(Color.parseColor("#8047BBB0"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Labels and values pair by index; the shorter list sets the number of axes.
     */
    public void setData(List<String> labels, List<Double> values) {
        // The lists are kept, not copied, so later changes to them show at the next draw; null
        // becomes an empty list, which draws nothing.
        this.labels = labels == null ? new ArrayList<String>() : labels;
        this.values = values == null ? new ArrayList<Double>() : values;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: 6 labels and 4 values give 4 axes, and the extra labels are ignored.
        int count = Math.min(labels.size(), values.size());
        if (count < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Two text sizes are kept free around the web for labels; a 300x300 view with 12-pixel
        // text leaves a radius of 150-24=126.
        float radius = Math.min(cx, cy) - textPaint.getTextSize() * 2;
        if (radius <= 0) {
            return;
        }
        // The scale starts at 5 so small values do not fill the chart, and null values are
        // skipped. Values 2, 3 and 8 scale to 8, while 1, 2 and 3 scale to 5.
        double max = 5;
        for (int i = 0; i < count; i++) {
            if (values.get(i) != null && values.get(i) > max) {
                max = values.get(i);
            }
        }
        for (int ring = 1; ring <= RINGS; ring++) {
            // Ring k of 5 is drawn at k/5 of the full radius.
            polygon(count, cx, cy, radius * ring / RINGS, null, 0);
            canvas.drawPath(path, webPaint);
        }
        for (int i = 0; i < count; i++) {
            double angle = angle(i, count);
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            canvas.drawLine(cx, cy, x, y, webPaint);
            float lx = (float) (cx + (radius + textPaint.getTextSize()) * Math.cos(angle));
            // The label baseline drops by a third of the text size so the text sits roughly
            // centred on its point beyond the axis end.
            float ly = (float) (cy + (radius + textPaint.getTextSize()) * Math.sin(angle)) + textPaint.getTextSize() / 3;
            canvas.drawText(labels.get(i) == null ? "" : labels.get(i), lx, ly, textPaint);
        }
        polygon(count, cx, cy, radius, values, max);
        canvas.drawPath(path, valuePaint);
    }

    private double angle(int index, int count) {
        // Axis 0 points straight up at -pi/2, and each next one turns 2*pi/count further. With 4
        // axes they sit at -90, 0, 90 and 180 degrees: up, right, down, left.
        return -Math.PI / 2 + 2 * Math.PI * index / count;
    }

    private void polygon(int count, float cx, float cy, float radius, List<Double> scale, double max) {
        path.reset();
        for (int i = 0; i < count; i++) {
            float r = radius;
            if (scale != null) {
                Double value = scale.get(i);
                // With values given, each point lies at value/max of the radius, and null or
                // negative values collapse to the centre. For example, value 4 with max 8 lands at
                // half the radius.
                r = (float) (radius * Math.max(0, value == null ? 0 : value) / max);
            }
            float x = (float) (cx + r * Math.cos(angle(i, count)));
            float y = (float) (cy + r * Math.sin(angle(i, count)));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Closing joins the last point back to the first, so the fill covers the whole shape.
        path.close();
    }
}

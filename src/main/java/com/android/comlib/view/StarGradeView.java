/*
 * Measures itself as 16 dp per star and draws each star as a ten-point path inside a square cell,
 * in the fill colour for indices below grade and in grey after that. One Path is rebuilt for each
 * star inside onDraw rather than created anew each frame.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of stars, some filled: setGrade(grade, total, minGrade, step) draws total stars and fills
 * grade of them, the grade held to [minGrade, total] and rounded down to a multiple of step.
 */
public class StarGradeView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int grade;
    private int total = 5;

    public StarGradeView(Context context) {
        this(context, null);
    }

    public StarGradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#FFB400"));
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    public void setGrade(int grade, int total, int minGrade, int step) {
        this.total = Math.max(total, 0);
        // Clamping comes before the step rounding, so the result can fall below minGrade: grade 7,
        // total 5, minGrade 1 and step 2 give 5 and then 4, while grade 1 with the same bounds
        // gives 0.
        int value = Math.max(minGrade, Math.min(grade, this.total));
        if (step > 1) {
            value = value / step * step;
        }
        this.grade = value;
        invalidate();
    }

    public int getGrade() {
        return grade;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        // The wanted size is one 16 dp square per star plus padding; resolveSize lets an exact or
        // smaller limit from the parent win.
        int width = resolveSize(size * total + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (total <= 0) {
            return;
        }
        // The cell is the smaller of the per-star width and the height, so the stars stay square
        // and a tall view leaves empty space below them.
        float cell = Math.min((getWidth() - getPaddingLeft() - getPaddingRight()) / (float) total,
                getHeight() - getPaddingTop() - getPaddingBottom());
        float radius = cell * 0.45f;
        float cy = getPaddingTop() + cell / 2;
        for (int i = 0; i < total; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            buildStar(cx, cy, radius);
            canvas.drawPath(star, i < grade ? fillPaint : emptyPaint);
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        star.reset();
        for (int i = 0; i < 10; i++) {
            // Vertices are placed every 36 degrees starting straight up, alternating between the
            // outer radius and 0.45 of it; y is subtracted because screen y grows downward.
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? radius : radius * 0.45f;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy - r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}

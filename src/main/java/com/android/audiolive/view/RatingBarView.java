/*
 * Keeps ratingCount star ImageViews as its only children and a lit count. setRatingCount rebuilds
 * the children and then calls setSelectedCount, which repaints every star, so the two counts agree
 * after either call.
 */
package com.android.audiolive.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.audiolive.R;

/**
 * A row of stars: ratingCount stars in all (5 unless set), the first selectedCount of them lit.
 * Tapping a star lights it and every star before it.
 */
public class RatingBarView extends LinearLayout {

    public static final int DEFAULT_RATING_COUNT = 5;

    public int ratingCount;
    public int selectedCount;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Runs while selectedCount is still 0, so a new bar shows five unlit stars.
        setRatingCount(DEFAULT_RATING_COUNT);
    }

    /**
     * Rebuilds the row with count stars (a negative count gives none); the lit count is kept
     * within it.
     */
    public void setRatingCount(int count) {
        ratingCount = Math.max(count, 0);
        removeAllViews();
        // Each star is 20 dp converted to pixels, with a right margin of a fifth of that; e.g. at
        // density 3.0 the size is 60 px and the margin 12 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        int margin = size / 5;
        for (int i = 0; i < ratingCount; i++) {
            ImageView star = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = margin;
            // Copied into a final local so each listener keeps its own star number; tapping the
            // third star sets 3.
            final int starCount = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedCount(starCount);
                }
            });
            addView(star, params);
        }
        // Reapplies the old lit count to the new stars with clamping; e.g. 4 lit, then
        // setRatingCount(3), leaves 3 lit.
        setSelectedCount(selectedCount);
    }

    /**
     * Lights the first count stars; the value is kept between 0 and the number of stars.
     */
    public void setSelectedCount(int count) {
        // e.g. with 5 stars, 7 becomes 5 and -2 becomes 0.
        selectedCount = Math.max(0, Math.min(count, ratingCount));
        // The cast needs every child to be a star ImageView, which holds as long as only
        // setRatingCount adds children.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < selectedCount ? R.drawable.ic_rating_star_on : R.drawable.ic_rating_star_off);
        }
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public int getRatingCount() {
        return ratingCount;
    }
}

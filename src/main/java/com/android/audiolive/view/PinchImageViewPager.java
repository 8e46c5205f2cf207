/*
 * Sits between the page swipe of a ViewPager and the pinch of its pages. The visible page's
 * PinchImageView is registered from outside, and while more than one finger is down the pager does
 * not intercept, so the pinch reaches the image.
 */
package com.android.audiolive.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager of PinchImageView pages. While the main (visible) image is being pinched, the pager
 * leaves the gesture to it; otherwise it turns pages as usual, and the zoomed image keeps the
 * swipe until it reaches its edge (through PinchImageView.canScrollHorizontally).
 */
public class PinchImageViewPager extends ViewPager {

    public PinchImageView mainPinchImageView;

    public PinchImageViewPager(Context context) {
        super(context);
    }

    public PinchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The image of the page now shown; null clears it.
     */
    public void setMainPinchImageView(PinchImageView pinchImageView) {
        this.mainPinchImageView = pinchImageView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only multi-finger events are left alone; a one-finger drag still goes through ViewPager,
        // which asks the child through canScrollHorizontally before taking the drag.
        if (mainPinchImageView != null && ev.getPointerCount() > 1) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A second finger lifting during a page drag can leave the pager with a stale pointer.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}

/*
 * Inserts itself between an activity's decor view and its content so a ViewDragHelper can drag the
 * content sideways. Only a drag starting at the left edge captures the content. On release the
 * content settles back to 0 or off the right side, and computeScroll drives that animation and
 * finishes the activity once an outward settle ends. attachToActivity must run before any gesture,
 * because capture compares against the contentView it sets.
 */
package com.android.comlib.back;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that dragging it from the tracked edge past the threshold
 * slides the screen away and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View contentView;
    /**
     * Fraction of the width the content must pass on release to finish; 0.3 on a 1080-pixel width
     * means beyond 324 pixels.
     */
    private float scrollThreshold = 0.3f;
    private boolean enableGesture = true;
    /**
     * Set when a settle toward the right edge begins; computeScroll finishes the activity only
     * while it is true.
     */
    private boolean finishing;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Capture requires the gesture enabled, the child to be the attached content, and
                // the pointer to have started on the left edge. Edges enabled through
                // setEdgeTrackingEnabled other than the left one still fail this test.
                return enableGesture && child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Clamps the content between 0 and the full width, so it can only move right.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper treat horizontal motion as a drag.
                return getWidth();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Only the position decides, never velocity. Example: width 1000 and threshold
                // 0.3; release at left 350 slides out and finishes, while release at 250 slides
                // back.
                boolean out = releasedChild.getLeft() > getWidth() * scrollThreshold;
                finishing = out;
                dragHelper.settleCapturedViewAt(out ? getWidth() : 0, 0);
                invalidate();
            }
        });
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** Moves the activity's content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The decor's first child is taken as the content and re-parented under this layout, which
        // then takes its place in the decor.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        contentView = content;
        decor.addView(this);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setScrollThresHold(float threshold) {
        this.scrollThreshold = threshold;
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    /**
     * Finishes with the same slide-out animation as a swipe; without attached content it finishes
     * at once.
     */
    public void scrollToFinishActivity() {
        if (contentView == null) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        finishing = true;
        dragHelper.smoothSlideViewTo(contentView, getWidth(), 0);
        invalidate();
        // With zero width the slide has nowhere to go and may never trigger a redraw, so
        // computeScroll is called directly to reach the finish branch.
        if (getWidth() == 0) {
            computeScroll();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enableGesture && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Consuming every event keeps the helper receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle and asks for another. When it stops, an outward settle
        // finishes the activity, and the isFinishing check prevents a second finish.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (finishing && activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}

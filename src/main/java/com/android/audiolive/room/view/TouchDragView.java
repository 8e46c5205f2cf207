/*
 * A frame the user can drag around inside its parent, which also reports taps, double taps and
 * long presses. Touches go through a GestureDetector, whose listener forwards down, scroll and
 * fling events to handleTouch. handleTouch records the grab point on down and moves the view on
 * move, clamped to the screen size refreshed in onMeasure. The enabled flag, read from XML or set
 * by setEnable, stops only the dragging; tap callbacks still reach the DragEventListener. After
 * reset drops the detector, onTouchEvent feeds handleTouch directly and no callbacks fire.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.audiolive.R;
import com.android.comlib.utils.ScreenUtils;

public class TouchDragView extends FrameLayout {


    public static final String TAG = "DragViewLayout";

    /**
     * Touch-down position relative to the view itself; each move subtracts it so the view doesn't
     * jump to put its corner under the finger.
     */
    public float touchStartX;
    public float touchStartY;
    /**
     * Screen size in pixels, refreshed on every measure pass; reset sets both to 0 until the next
     * onMeasure.
     */
    public int screenWidth;
    public int screenHeight;
    public boolean enabled = true;
    public GestureDetector gestureDetector;
    public DragEventListener dragEventListener;

    public TouchDragView(@NonNull Context context) {
        this(context, null);
    }

    public TouchDragView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchDragView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TouchDragView);
            // Index 0 is the first attribute declared in the TouchDragView styleable; dragging
            // stays on when that attribute is absent.
            enabled = typedArray.getBoolean(0, true);
            typedArray.recycle();
        }
        gestureDetector = new GestureDetector(context, new DragGestureListener());
    }

    private void handleTouch(MotionEvent event) {
        if (!enabled) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchStartX = event.getX();
                touchStartY = event.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Subtracting the parent's screen origin and the grab offset keeps the finger at
                // the same spot on the view. With the parent at the screen origin, down at (20,30)
                // inside the view, raw (300,500) now, gives (280,470).
                int[] parentOnScreen = new int[2];
                if (getParent() instanceof View) {
                    ((View) getParent()).getLocationOnScreen(parentOnScreen);
                }
                float x = event.getRawX() - parentOnScreen[0] - touchStartX;
                float y = event.getRawY() - parentOnScreen[1] - touchStartY;
                // Clamps so the view stays within [0, screen size minus parent offset minus view
                // size] on each axis.
                if (x < 0) {
                    x = 0;
                } else if (x > screenWidth - parentOnScreen[0] - getWidth()) {
                    x = screenWidth - parentOnScreen[0] - getWidth();
                }
                if (y < 0) {
                    y = 0;
                } else if (y > screenHeight - parentOnScreen[1] - getHeight()) {
                    y = screenHeight - parentOnScreen[1] - getHeight();
                }
                setX(x);
                setY(y);
                break;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenWidth = ScreenUtils.getInstance().getScreenWidth();
        screenHeight = ScreenUtils.getInstance().getScreenHeight();
    }

    public void setOnClickEventListener(DragEventListener onClickListener) {
        this.dragEventListener = onClickListener;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result decides whether this view receives the rest of the gesture, so
        // dragging depends on onDown returning true.
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        handleTouch(event);
        return true;
    }

    public class DragGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (dragEventListener != null) {
                dragEventListener.onSingleTap(TouchDragView.this, e);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (dragEventListener != null) {
                dragEventListener.onDoubleTap2(TouchDragView.this, e);
            }
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (dragEventListener != null) {
                dragEventListener.onLongPress2(TouchDragView.this, e);
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            handleTouch(e);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            handleTouch(e2);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            handleTouch(e2);
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Every method is an empty no-op, so callers override only the callbacks they need.
     */
    public static class DragEventListener {
        public void onSingleTap(View view, MotionEvent event) {
        }

        public void onDoubleTap2(View view, MotionEvent event) {
        }

        public void onLongPress2(View view, MotionEvent event) {
        }
    }

    /**
     * Afterwards taps and long presses are no longer reported, and dragging runs through the
     * direct handleTouch path in onTouchEvent.
     */
    public void reset() {
        dragEventListener = null;
        gestureDetector = null;
        screenHeight = 0;
        screenWidth = 0;
    }
}

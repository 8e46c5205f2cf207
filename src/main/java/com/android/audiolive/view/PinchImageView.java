/*
 * Draws its image through drawMatrix, which applyMatrix rebuilds from a fit-and-centre transform
 * followed by outerMatrix, the user's zoom and pan. Pinches and double taps scale outerMatrix, and
 * drags translate it. Every change ends in applyMatrix, which shifts both matrices so that no gap
 * is left at an edge where the image is larger than the view, and the image is centred where it is
 * smaller. A new image or a new size runs applyMatrix again, and the current zoom is read back
 * from the x scale of outerMatrix.
 */
package com.android.audiolive.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits itself into the view and can be zoomed with two fingers (1x to 4x) or a double
 * tap, and panned while zoomed. canScrollHorizontally tells a parent pager whether the zoomed image
 * still has room to pan, so the pager only turns the page at the image's edge.
 */
public class PinchImageView extends ImageView {

    /**
     * Upper zoom bound for pinching; the lower bound is 1, the fitted size.
     */
    public static final float MAX_SCALE = 4f;
    /**
     * Applied only from a scale of at most 1, so a double tap on the fitted image lands at 2x and
     * stays under MAX_SCALE.
     */
    public static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * The zoom and pan on top of the fitted image; identity when reset.
     */
    public final Matrix outerMatrix = new Matrix();
    /**
     * Rebuilt from scratch on every applyMatrix, so only outerMatrix carries state between calls.
     */
    public final Matrix drawMatrix = new Matrix();
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super because this class's own setScaleType ignores every value; setImageMatrix
        // takes effect only in MATRIX mode.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentScale();
                float factor = detector.getScaleFactor();
                // Keeps the zoom within 1x..MAX_SCALE.
                if (scale * factor < 1f) {
                    factor = 1f / scale;
                } else if (scale * factor > MAX_SCALE) {
                    // e.g. at 3.5x a factor of 1.5 would reach 5.25, so factor becomes 4 / 3.5 ≈
                    // 1.14 and the result is exactly 4x; at 1.2x a factor of 0.5 becomes 1 / 1.2,
                    // landing at 1x.
                    factor = MAX_SCALE / scale;
                }
                // Scaling around the focus point keeps the spot between the fingers still on
                // screen; applyMatrix then closes any gap this opens.
                outerMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 goes straight back to the fitted image; otherwise the view
                // zooms 2x around the tapped point.
                if (getCurrentScale() > 1f) {
                    outerMatrix.reset();
                } else {
                    outerMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getCurrentScale() > 1f) {
                    // GestureDetector reports distances as the last position minus the current
                    // one, so they are negated to make the image follow the finger.
                    outerMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Sends a confirmed single tap to performClick, so click listeners fire only for
                // taps that are not the first half of a double tap.
                return performClick();
            }
        });
    }

    /**
     * Only MATRIX is used: the image is always fitted by this view.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor may set an image before this class's fields exist.
        if (outerMatrix != null) {
            outerMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    /**
     * Back to the fitted image, with no zoom and no pan.
     */
    public void reset() {
        outerMatrix.reset();
        applyMatrix();
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        outerMatrix.getValues(values);
        // The x scale alone is the zoom because outerMatrix only ever gets uniform scales and
        // translations, so no skew or rotation mixes into MSCALE_X; 1 means the fitted size.
        return values[Matrix.MSCALE_X];
    }

    /**
     * The image's bounds on screen, or null without an image or size.
     */
    public RectF getImageBound() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Uses the same drawMatrix that drawing uses, so the rectangle is in view pixels.
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void applyMatrix() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // Starts from identity, so without an image or a size the view draws with the identity
        // matrix.
        drawMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && width > 0 && height > 0) {
            // The fitted image: scaled to fit inside the view, centred.
            drawMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
            // postConcat applies outerMatrix after the fit, so its scale and translation work in
            // view pixels; a 2x postScale at the view centre doubles the fitted image around that
            // centre.
            drawMatrix.postConcat(outerMatrix);
            // Keeps the zoomed image over the view: no empty border where the image is larger
            // than the view, centred where it is smaller.
            RectF bound = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(bound);
            float dx = 0;
            float dy = 0;
            if (bound.width() <= width) {
                // e.g. view 1000 wide, image 800 wide with left 50: dx = (1000 - 800) / 2 - 50 =
                // 50, which moves the left edge to 100, the centred position.
                dx = (width - bound.width()) / 2f - bound.left;
            } else if (bound.left > 0) {
                // Wider than the view with its left edge past 0: e.g. an image 2000 wide at left
                // 30 gets dx = -30, so it starts at 0.
                dx = -bound.left;
            } else if (bound.right < width) {
                dx = width - bound.right;
            }
            if (bound.height() <= height) {
                dy = (height - bound.height()) / 2f - bound.top;
            } else if (bound.top > 0) {
                dy = -bound.top;
            } else if (bound.bottom < height) {
                dy = height - bound.bottom;
            }
            // Storing the shift in outerMatrix too keeps the next gesture starting from the
            // corrected place; otherwise outerMatrix would keep the overshoot, and a later drag
            // back would first have to cancel it.
            outerMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        // Runs even without an image, so a cleared image draws with an identity matrix.
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Both detectors see every event, and returning true keeps the whole gesture here,
        // including later moves and a second finger.
        return true;
    }

    /**
     * True while the zoomed image can still pan in that direction (negative: towards its left
     * edge).
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getCurrentScale() <= 1f) {
            // At the fitted size the image does not hold the swipe, so a pager around it turns the
            // page.
            return false;
        }
        RectF bound = getImageBound();
        if (bound == null) {
            return false;
        }
        if (direction < 0) {
            // Half a pixel of slack absorbs float rounding from the edge snap in applyMatrix, so
            // an image resting exactly at its edge does not block the page turn.
            return bound.left < -0.5f;
        }
        return bound.right > getWidth() + 0.5f;
    }
}

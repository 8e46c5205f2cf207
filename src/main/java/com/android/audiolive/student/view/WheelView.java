/*
 * Vertical picker built on ScrollView. setItems pads the list with offset blank rows at each end
 * and fills a LinearLayout with one TextView per row. The rows are sized from the first measured
 * row, so exactly 2·offset+1 rows show. Scrolling recolours the row nearest the selection band.
 * When the finger lifts, a polling task waits until the scroll position stops changing, snaps to
 * the nearest row and reports it. selectedIndex and the listener's index count the padding rows;
 * getSeletedIndex subtracts offset. The background is always replaced by two lines framing the
 * middle slot.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.comlib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView {
    /**
     * Values stored in scrollDirection by onScrollChanged: SCROLL_DOWN when the scroll position
     * increases, SCROLL_UP otherwise.
     */
    public static final int SCROLL_DOWN = 1;
    public static final int SCROLL_DOWN_DEFAULT = 1;
    public static final int SCROLL_UP = 0;
    public static final String TAG = WheelView.class.getSimpleName();
    public Context context;
    /**
     * Height of one row in px, measured from the first row created and fixed afterwards; it stays
     * zero until then.
     */
    public int itemHeight = 0;
    public LinearLayout itemContainer;
    public List<String> items;
    /**
     * Scroll position from the previous poll of scrollerTask; two equal readings in a row mean the
     * scroll has stopped.
     */
    public int lastScrollY;
    public OnWheelViewListener onWheelViewListener;
    public int[] linePositions;
    public int lineColor;
    public Paint linePaint;
    /**
     * Number of blank rows padding each end, so the first real item can sit in the middle slot;
     * the default is 1.
     */
    public int offset;
    /**
     * Milliseconds between scroll-stop polls.
     */
    public int scrollDelay;
    public int scrollDirection;
    /**
     * Index into the padded items list, so it starts at offset; the default of 1 matches the
     * default offset of 1 and selects the first real item.
     */
    public int selectedIndex;
    public int selectedTextColor;

    public Runnable scrollerTask;
    public int normalTextColor;
    public int textSize;
    public int itemPadding;
    public int viewWidth;
    public int visibleItemCount;

    /**
     * These static helpers give the anonymous Runnable and Drawable access to the private methods.
     */
    private static void callNotifySelected(WheelView wheelView) {
        wheelView.notifySelected();
    }

    private static int[] getLinePositionsOf(WheelView wheelView) {
        return wheelView.getLinePositions();
    }

    /**
     * Computed once from offset and itemHeight and then cached: with offset 1 and itemHeight 60,
     * the lines sit at y 60 and 120, bounding the second row.
     */
    private int[] getLinePositions() {
        if (this.linePositions == null) {
            this.linePositions = new int[2];
            this.linePositions[0] = this.offset * this.itemHeight;
            this.linePositions[1] = (this.offset + 1) * this.itemHeight;
        }
        return this.linePositions;
    }

    private void notifySelected() {
        if (this.onWheelViewListener != null) {
            // Reports the padded index together with its text.
            this.onWheelViewListener.onItemSelected(this.selectedIndex, this.items.get(this.selectedIndex));
        }
    }

    private List<String> getItems() {
        return this.items;
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WheelView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.normalTextColor = ContextCompat.getColor(getContext(), R.color.color_33);
        this.selectedTextColor = ContextCompat.getColor(getContext(), R.color.style);
        this.lineColor = ContextCompat.getColor(getContext(), R.color.color_line);
        this.textSize = ScreenUtils.getInstance().dpToPx(15);
        this.itemPadding =  ScreenUtils.getInstance().dpToPx(12);
        this.offset = 1;
        this.selectedIndex = 1;
        this.scrollDelay = 50;
        // -1 means no scroll has been seen yet; onScrollChanged later sets it to 0 or 1.
        this.scrollDirection = -1;
        // Attribute values read in initView override the defaults just set.
        initView(context, attributeSet);
    }

    public void fling(int velocityY) {
        // Divides the fling velocity by three, so flings run slower and shorter.
        super.fling(velocityY / 3);
    }

    public int getOffset() {
        return this.offset;
    }

    public OnWheelViewListener getOnWheelViewListener() {
        return this.onWheelViewListener;
    }

    public int getSeletedIndex() {
        // Converts the padded index back to a position in the list given to setItems: with offset
        // 1, a selectedIndex of 3 gives 2.
        return this.selectedIndex - this.offset;
    }

    public String getSeletedItem() {
        // Uses the padded index directly, returning that row's text from the padded list.
        return (String) this.items.get(this.selectedIndex);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        this.context = context;
        Log.d(TAG, "parent: " + getParent());
        setVerticalScrollBarEnabled(false);
        this.itemContainer = new LinearLayout(context);
        this.itemContainer.setOrientation(LinearLayout.VERTICAL);
        addView(this.itemContainer);
        // Once scrolling has stopped, snap to the nearest item and report the selection
        this.scrollerTask = new Runnable() {
            public void run() {
                final int scrollY = getScrollY();
                // If the position changed, the scroll is still moving: fall through, record the
                // new position and check again after scrollDelay.
                if (lastScrollY - scrollY == 0) {
                    final int height = itemHeight;
                    // Rounds to the nearest row. With itemHeight 60 and offset 1, a stop at 130
                    // gives index 2 and remainder 10, so it snaps back to 120 and selects 3. A
                    // stop at 170 leaves remainder 50, more than half, so it snaps to 180 and
                    // selects 4.
                    final int remainder = lastScrollY % height;
                    final int index = lastScrollY / height;
                    if (remainder == 0) {
                        selectedIndex = index + offset;
                        callNotifySelected(WheelView.this);
                        return;
                    } else if (remainder > height / 2) {
                        WheelView.this.post(new Runnable() {
                            public void run() {
                                smoothScrollTo(0, (lastScrollY - remainder) + itemHeight);
                                // selectedIndex and the listener are updated as the smooth scroll
                                // starts, not when it ends.
                                selectedIndex = index + offset + 1;
                                callNotifySelected(WheelView.this);
                            }
                        });
                        return;
                    } else {
                        WheelView.this.post(new Runnable() {
                            public void run() {
                                smoothScrollTo(0, lastScrollY - remainder);
                                selectedIndex = index + offset;
                                callNotifySelected(WheelView.this);
                            }
                        });
                        return;
                    }
                }
                lastScrollY = WheelView.this.getScrollY();
                WheelView wheelView = WheelView.this;
                wheelView.postDelayed(wheelView.scrollerTask, (long) scrollDelay);
            }
        };
        if (this.onWheelViewListener != null) {
            this.onWheelViewListener.onItemSelected(this.selectedIndex, (String) this.items.get(this.selectedIndex));
        }
        if (attributeSet != null) {
            // Indices 0 to 4 of the WheelView styleable supply line colour, item padding, normal
            // and selected text colours, and text size; the values set in the constructor serve as
            // fallbacks.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.WheelView);
            this.normalTextColor = typedArray.getColor(2, ContextCompat.getColor(getContext(), R.color.color_33));
            this.selectedTextColor = typedArray.getColor(3, ContextCompat.getColor(getContext(),R.color.style));
            lineColor = typedArray.getColor(0, ContextCompat.getColor(getContext(), R.color.color_line));
            this.textSize = typedArray.getDimensionPixelSize(4, this.textSize);
            this.itemPadding = typedArray.getDimensionPixelSize(1, this.itemPadding);
            typedArray.recycle();
        }
    }

    private void buildItemViews() {
        // With offset 1, three rows are visible.
        this.visibleItemCount = (this.offset * 2) + 1;
        this.itemContainer.removeAllViews();
        for (String item : this.items) {
            this.itemContainer.addView(createItemView(item));
        }
        // Colours the rows for the top position, so the row at index offset starts highlighted.
        updateItemColors(0);
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Recolours on every scroll step, so the highlight follows the finger before any snap.
        updateItemColors(t);
        if (t > oldt) {
            this.scrollDirection = 1;
        } else {
            this.scrollDirection = 0;
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "w: " + w + ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh);
        this.viewWidth = w;
        // The override below ignores the argument; this call only rebuilds the line background
        // with the new width.
        setBackgroundDrawable(null);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Action 1 is ACTION_UP, so polling starts only when the finger lifts, and any fling
        // momentum is followed until the position holds still.
        if (motionEvent.getAction() == 1) {
            startScrollCheck();
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Whatever drawable is passed, installs the two selection lines instead; it falls back to the
     * container width when no size has been recorded yet.
     */
    public void setBackgroundDrawable(Drawable drawable) {
        if (this.viewWidth == 0) {
            this.viewWidth = itemContainer.getWidth();
            Log.d(TAG, "viewWidth: " + this.viewWidth);
        }
        if (this.linePaint == null) {
            this.linePaint = new Paint();
            this.linePaint.setColor(this.lineColor);
            this.linePaint.setStrokeWidth((float) dpToPx(0.6f));
        }
        // Draws the two lines framing the selected item
        Drawable lineDrawable = new Drawable() {
            public int getOpacity() {
                return 0;
            }

            public void setAlpha(int alpha) {
            }

            public void setColorFilter(ColorFilter colorFilter) {
            }

            public void draw(Canvas canvas) {
                // Both lines span the middle two thirds of the width, from 1/6 to 5/6: for a 600px
                // view, that is x 100 to 500.
                canvas.drawLine((float) ((viewWidth * 1) / 6), (float) WheelView.getLinePositionsOf(WheelView.this)[0], (float) ((viewWidth * 5) / 6), (float) WheelView.getLinePositionsOf(WheelView.this)[0], linePaint);
                canvas.drawLine((float) ((viewWidth * 1) / 6), (float) WheelView.getLinePositionsOf(WheelView.this)[1], (float) ((viewWidth * 5) / 6), (float) WheelView.getLinePositionsOf(WheelView.this)[1], linePaint);
            }
        };
        super.setBackgroundDrawable(lineDrawable);
    }

    /**
     * Copies the list, then wraps it in offset blank entries: ["a","b","c"] with offset 1 becomes
     * ["","a","b","c",""]. setOffset must be called before this to take effect.
     */
    public void setItems(List<String> list) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(list);
        for (int i = 0; i < this.offset; i++) {
            this.items.add(0, "");
            this.items.add("");
        }
        buildItemViews();
    }

    /**
     * Takes effect on padding and row count only at the next setItems, and does not move line
     * positions that are already cached.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.onWheelViewListener = listener;
        // Reports the current selection right away when the items already reach that index.
        if (this.items != null && this.items.size() > this.selectedIndex) {
            listener.onItemSelected(this.selectedIndex, (String) this.items.get(this.selectedIndex));
        }
    }

    /**
     * position counts real items; the scroll is posted to the UI queue, and the listener is not
     * called here.
     */
    public void setSeletion(final int position) {
        this.selectedIndex = this.offset + position;
        post(new Runnable() {
            public void run() {
                // Scrolling down by position rows puts that item in the middle slot, because
                // offset blank rows sit above it.
                smoothScrollTo(0, itemHeight * position);
            }
        });
    }

    public void startScrollCheck() {
        this.lastScrollY = getScrollY();
        postDelayed(this.scrollerTask, (long) scrollDelay);
    }

    private TextView createItemView(String text) {
        TextView textView = new TextView(context);
        // Full width so the centred text sits in the middle; gravity 17 below is Gravity.CENTER.
        textView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
        textView.setText(text);
        textView.setGravity(17);
        textView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        // The first row measured sets itemHeight, then the container and this view are sized to
        // itemHeight × visibleItemCount. This view's own layout params are cast to
        // LinearLayout.LayoutParams, so they must be of that type and non-null.
        if (itemHeight == 0) {
            itemHeight = measureItemHeight(textView);
            Log.d(TAG, "itemHeight: " + itemHeight);
            itemContainer.setLayoutParams(new FrameLayout.LayoutParams(-2, itemHeight * visibleItemCount, Gravity.CENTER_HORIZONTAL));
            itemContainer.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            setLayoutParams(new LinearLayout.LayoutParams(layoutParams.width, itemHeight * visibleItemCount));
        }
        return textView;
    }

    /**
     * Uses the same rounding as the scroll-stop snap, so the highlighted child matches the row
     * that will be selected; it divides by itemHeight, so at least one row must have been created
     * first.
     */
    private void updateItemColors(int scrollY) {
        int highlightIndex;
        int height = this.itemHeight;
        int index = scrollY / height;
        int remainder = scrollY % height;
        if (remainder == 0) {
            highlightIndex = index + this.offset;
        } else if (remainder > this.itemHeight / 2) {
            highlightIndex = index + this.offset + 1;
        } else {
            highlightIndex = index + this.offset;
        }
        int childCount = this.itemContainer.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            TextView textView = (TextView) this.itemContainer.getChildAt(childIndex);
            if (textView == null) {
                return;
            }
            if (highlightIndex == childIndex) {
                textView.setTextColor(this.selectedTextColor);
            } else {
                textView.setTextColor(this.normalTextColor);
            }
        }
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 0.6dp at density 2 gives 1.2 + 0.5, truncated to 1.
        return (int) ((this.context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    private int measureItemHeight(View view) {
        // An unbounded width and a very large height cap yield the row's natural height, padding
        // included.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        return view.getMeasuredHeight();
    }

    /**
     * A concrete class with an empty default, so callers override only onItemSelected.
     */
    public static class OnWheelViewListener {
        public void onItemSelected(int index, String item) {
        }
    }
}

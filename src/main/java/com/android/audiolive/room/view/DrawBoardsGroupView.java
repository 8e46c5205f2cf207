/*
 * Hosts coloured text labels that the user can drag over the board. addLabel builds a
 * DraggableTextView with a background and text colour chosen by type, centres it, numbers its id
 * from a running counter, and keeps it in the labels list. clearLabels detaches every listed label
 * from its parent and empties the list, but the counter keeps counting. Each label moves itself by
 * the finger's movement between touch events.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.audiolive.R;
import com.android.comlib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间白板布局
 */
public class DrawBoardsGroupView extends FrameLayout {
    public static final String TAG = "DrawBoardsGroupView";

    /**
     * Label types accepted by addLabel; any other value is drawn like TYPE_BLUE.
     */
    public static final int TYPE_BLUE = 1;
    public static final int TYPE_YELLOW = 2;
    public static final int TYPE_RED = 3;


    /**
     * Created on the first addLabel, so it is null until then; clearLabels allows for that.
     */
    public List<DraggableTextView> labels;
    /**
     * Incremented for each label and used as its view id. clearLabels does not reset it, so after
     * three labels and a clear the next label gets id 4.
     */
    public int labelCount = 0;

    public DrawBoardsGroupView(@NonNull Context context) {
        this(context, null);
    }

    public DrawBoardsGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawBoardsGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clearLabels() {
        if (labels != null) {
            for (DraggableTextView label : labels) {
                // The label is removed from whatever parent currently holds it, which need not be
                // this view.
                if (label.getParent() != null) {
                    ((ViewGroup) label.getParent()).removeView(label);
                }
            }
            labels.clear();
        }
    }

    /**
     * Maps a type to a rounded background drawable; unknown types such as 0 or 4 fall back to the
     * blue one.
     */
    private int backgroundForType(int type) {
        int bgRes;
        switch (type) {
            case TYPE_BLUE: {
                bgRes = R.drawable.bg_button_blue_shape_radius_3;
                break;
            }
            case TYPE_YELLOW: {
                bgRes = R.drawable.bg_button_yellow_shape_radius_3;
                break;
            }
            case TYPE_RED: {
                bgRes = R.drawable.bg_button_red_shape_radius_3;
                break;
            }
            default: {
                bgRes = R.drawable.bg_button_blue_shape_radius_3;
                break;
            }
        }
        return bgRes;
    }

    /**
     * Uses the same type mapping as backgroundForType and resolves the colour from the current
     * context on each call.
     */
    private int colorForType(int type) {
        int color;
        switch (type) {
            case TYPE_BLUE: {
                color = ContextCompat.getColor(getContext(), R.color.blue);
                break;
            }
            case TYPE_YELLOW: {
                color = ContextCompat.getColor(getContext(), R.color.yellow);
                break;
            }
            case TYPE_RED: {
                color = ContextCompat.getColor(getContext(), R.color.red);
                break;
            }
            default: {
                color = ContextCompat.getColor(getContext(), R.color.blue);
                break;
            }
        }
        return color;
    }

    public void addLabel(String text, int labelType) {
        if (labels == null) {
            labels = new ArrayList<>();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Padding is 4 dp on the sides and 1 dp on top and bottom, converted to pixels.
        int horizontalPadding = ScreenUtils.getInstance().dpToPx(4);
        int verticalPadding = ScreenUtils.getInstance().dpToPx(1);

        int bgRes = backgroundForType(labelType);
        int textColor = colorForType(labelType);

        DraggableTextView textView = new DraggableTextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        textView.setIncludeFontPadding(false);
        textView.setBackgroundResource(bgRes);
        textView.setTextColor(textColor);
        // Centre gravity places every new label in the middle, on top of the labels added earlier.
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        labelCount++;
        textView.setId(labelCount);
        labels.add(textView);
        addView(textView);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public class DraggableTextView extends AppCompatTextView {

        /**
         * Raw screen coordinates of the most recent move event.
         */
        public int rawX, rawY;

        public DraggableTextView(Context context) {
            this(context, null);
        }

        public DraggableTextView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public DraggableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Raw position of the previous event. It is updated on every move, so each move shifts the
         * view by the step since the last event, not since the finger went down.
         */
        public int touchStartX;
        public int touchStartY;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every action is consumed. A view that returns false on ACTION_DOWN gets no later
            // move events for that gesture, which is why the true return is needed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchStartX = (int) event.getRawX();
                    touchStartY = (int) event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    rawY = (int) event.getRawY();
                    rawX = (int) event.getRawX();

                    //在当前的位置的基础上移动控件
                    int left = rawX - touchStartX + getLeft();
                    // For example, with touchStartX 100, rawX 130 and getLeft 50, the new left is
                    // 80 and the width is kept.
                    int top = rawY - touchStartY + getTop();

                    int right = left + getWidth();
                    int bottom = top + getHeight();
                    // Repositions the view by setting its bounds directly; its layout params are
                    // left unchanged.
                    layout(left, top, right, bottom);

                    touchStartX = rawX;
                    touchStartY = rawY;
                }
            }
            return true;//此处必须要返回true
        }
    }

}

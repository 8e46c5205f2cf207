package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.audiolive.R;

/**
 * A screen's title bar: back on the left, the title in the middle. The title text comes from
 * the layout attribute commentTitle or from setTitle.
 */
public class CommentTitleView extends FrameLayout {

    /**
     * Callers override only the clicks they handle.
     */
    public abstract static class TitleClickListener {
        public void onBackClick(View v) {
        }

        public void onTitleClick(View v) {
        }

        public void onLeftClick(View v) {
        }

        public void onRightClick(View v) {
        }

        public void onMenuClick(View v) {
        }

        public void onCloseClick(View v) {
        }
    }

    /**
     * The same listener under its other name: back reaches onBack.
     */
    public abstract static class OnTitleClickListener extends TitleClickListener {
        public abstract void onBack(View view);

        @Override
        public void onBackClick(View v) {
            onBack(v);
        }
    }

    private final TextView backView;
    private final TextView titleView;
    private TitleClickListener listener;

    public CommentTitleView(Context context) {
        this(context, null);
    }

    public CommentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        backView = new TextView(context);
        backView.setText("〈 返回");
        backView.setTextColor(Color.parseColor("#333333"));
        backView.setGravity(Gravity.CENTER_VERTICAL);
        backView.setPadding(height / 4, 0, height / 4, 0);
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommentTitleView);
            titleView.setText(a.getString(R.styleable.CommentTitleView_commentTitle));
            a.recycle();
        }
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick(v);
                }
            }
        });
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClick(v);
                }
            }
        });
    }

    public void setOnTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleSize(int px) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
}

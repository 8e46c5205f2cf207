/*
 * Builds a 48dp title bar in code as a FrameLayout with four text views: back at the start, the
 * title centred, an optional right button at the end, and an optional close button two bar heights
 * from the start. Layout attributes set the title, right text and close visibility once, in the
 * constructor. Every click goes to a single TitleClickListener. Back fires onBackClick,
 * onLeftClick and onTitleClick in that order, and the right button fires onRightClick then
 * onMenuClick, so whichever of these names a screen overrides receives the click.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.audiolive.R;

/**
 * A screen's title bar: back on the left, the title in the middle, an optional right button
 * (layout attribute commentRightText) and close button (commentShowClose). The title text comes
 * from the layout attribute commentTitle or from setTitle. The screens name the back button's
 * click onBackClick, onLeftClick or onTitleClick, and the right one's onRightClick or onMenuClick.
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
        /**
         * Subclasses must supply onBack. A back click reaches it through onBackClick, then still
         * calls onLeftClick and onTitleClick, which stay empty unless overridden.
         */
        public abstract void onBack(View view);

        @Override
        public void onBackClick(View v) {
            onBack(v);
        }
    }

    private final TextView backView;
    private final TextView titleView;
    private final TextView rightView;
    private final TextView closeView;
    private TitleClickListener listener;

    public CommentTitleView(Context context) {
        this(context, null);
    }

    public CommentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every size derives from this 48dp height: side padding is a quarter of it and the close
        // button sits two heights in. At density 2.75 that is 132-pixel height, 33-pixel padding
        // and a 264-pixel margin.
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
        // The title is centred across the whole bar, not between the side buttons, so a long title
        // can run under them.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));
        rightView = new TextView(context);
        rightView.setTextColor(Color.parseColor("#47BBB0"));
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightView.setPadding(height / 4, 0, height / 4, 0);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));
        closeView = new TextView(context);
        closeView.setText("关闭");
        closeView.setTextColor(Color.parseColor("#333333"));
        closeView.setGravity(Gravity.CENTER_VERTICAL);
        closeView.setPadding(height / 4, 0, height / 4, 0);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL);
        // The close button is placed by a fixed margin from the start, not by the back button's
        // measured width.
        closeParams.leftMargin = height * 2;
        addView(closeView, closeParams);
        String rightText = null;
        boolean showClose = false;
        // Without attributes, as with the one-argument constructor, the title is empty and the
        // right and close buttons are hidden.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommentTitleView);
            titleView.setText(a.getString(R.styleable.CommentTitleView_commentTitle));
            rightText = a.getString(R.styleable.CommentTitleView_commentRightText);
            showClose = a.getBoolean(R.styleable.CommentTitleView_commentShowClose, false);
            a.recycle();
        }
        rightView.setText(rightText);
        // A missing commentRightText yields null and hides the right button.
        rightView.setVisibility(rightText == null ? GONE : VISIBLE);
        closeView.setVisibility(showClose ? VISIBLE : GONE);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // All three callbacks run for one tap, so a listener overriding more than one
                    // of them handles the same click more than once.
                    listener.onBackClick(v);
                    listener.onLeftClick(v);
                    listener.onTitleClick(v);
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Both right-side callbacks run for one tap.
                    listener.onRightClick(v);
                    listener.onMenuClick(v);
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick(v);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns click handling off.
     */
    public void setOnTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    /** The title may carry HTML markup (a coloured countdown, for one). */
    public void setTitle(String title) {
        // Html.fromHtml parses the text, so plain text containing '<' or '&' may display
        // differently; null clears the title.
        titleView.setText(title == null ? null : Html.fromHtml(title));
    }

    /**
     * The size is in raw pixels, unlike the 17sp default, which also scales with the user's font
     * setting.
     */
    public void setTitleSize(int px) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
}

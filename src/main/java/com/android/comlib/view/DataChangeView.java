/*
 * Shows one of three states over a screen or list in one centred vertical box: a spinner, an
 * optional icon with a message, or nothing. Every public show method ends in the private show,
 * which sets the three children's visibility and the refreshable flag together, so the last call
 * wins. When a refreshable state is on screen, a tap anywhere on the view switches to the spinner
 * and then calls the listener, which is expected to end in another show call.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading / empty / error overlay of lists and screens. A tap on the error or empty state
 * asks the listener to load again.
 */
public class DataChangeView extends FrameLayout {

    /**
     * Called from the view's click handler, after the spinner is already shown.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar progressBar;
    private final ImageView iconView;
    private final TextView textView;
    private OnRefreshListener onRefreshListener;
    /**
     * Set by every show call: true for the error and empty states, false for loading and reset.
     */
    private boolean refreshable;

    public DataChangeView(Context context) {
        this(context, null);
    }

    public DataChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 20, 0, 0);
        box.addView(progressBar);
        box.addView(iconView);
        box.addView(textView);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // This is 400 pixels, not dp, so the overlay keeps some height even when the parent wraps
        // its content.
        setMinimumHeight(400);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown before the callback, so a listener that fails or finishes
                // at once can still replace it with its own state.
                if (refreshable && onRefreshListener != null) {
                    showLoadingView();
                    onRefreshListener.onRefresh();
                }
            }
        });
        // Starts blank and not tappable until a state is set.
        reset();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * An icon of 0 hides the icon view and a null text hides the text view, so one helper covers
     * every state.
     */
    private void show(boolean loading, int icon, String text, boolean canRefresh) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        iconView.setVisibility(icon != 0 ? VISIBLE : GONE);
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        textView.setVisibility(text == null ? GONE : VISIBLE);
        textView.setText(text);
        refreshable = canRefresh;
    }

    /** Clears every state: nothing is shown. */
    public void reset() {
        show(false, 0, null, false);
    }

    public void showLoading() {
        show(true, 0, null, false);
    }

    public void showLoadingView() {
        showLoading();
    }

    public void showLoadingText(String text) {
        show(true, 0, text, false);
    }

    /**
     * Hides only the spinner; any text and the refreshable flag stay as they were.
     */
    public void stopLoading() {
        progressBar.setVisibility(GONE);
    }

    public void showError(String msg) {
        show(false, 0, msg, true);
    }

    public void showError(String msg, int icon) {
        show(false, icon, msg, true);
    }

    public void showErrorView(String msg) {
        showError(msg);
    }

    public void showEmpty(String msg, int icon) {
        show(false, icon, msg, true);
    }

    public void showEmptyView(String msg) {
        show(false, 0, msg, true);
    }

    public void showEmptyView(String msg, int icon) {
        show(false, icon, msg, true);
    }

    public void showErrorView(String msg, int icon) {
        show(false, icon, msg, true);
    }
}

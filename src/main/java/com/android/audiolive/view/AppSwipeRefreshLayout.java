/*
 * SwipeRefreshLayout subclass with no behaviour of its own; the one-argument constructor passes
 * null attributes, so the view can be built in code as well as inflated from XML.
 */
package com.android.audiolive.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class AppSwipeRefreshLayout extends SwipeRefreshLayout {

    public AppSwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public AppSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}

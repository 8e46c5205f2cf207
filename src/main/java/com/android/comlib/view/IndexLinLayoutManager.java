/*
 * Linear layout manager for RecyclerView lists; its constructors only forward to
 * LinearLayoutManager and add no behaviour of their own.
 */
package com.android.comlib.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The lists' linear layout manager.
 */
public class IndexLinLayoutManager extends LinearLayoutManager {

    public IndexLinLayoutManager(Context context) {
        super(context);
    }

    public IndexLinLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

}

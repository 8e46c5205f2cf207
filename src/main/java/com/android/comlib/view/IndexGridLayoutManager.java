/*
 * Grid layout manager for RecyclerView lists; both constructors pass the span count, orientation
 * and reverse flag straight to GridLayoutManager and add no behaviour.
 */
package com.android.comlib.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grids' layout manager.
 */
public class IndexGridLayoutManager extends GridLayoutManager {

    public IndexGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public IndexGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

}

/*
 * Helpers that drive RecyclerView lists under Robolectric's paused main looper. layout() runs due
 * posted work so that layout and scroll passes happen. row() turns a data index into an adapter
 * position, scrolls to it and returns the bound row view, and click() taps that view.
 * scrollToEnd() moves to the last adapter position, and shows() searches a view tree for an exact
 * text. row() casts the adapter to BaseQuickAdapter, so row() and click() only work on lists
 * backed by one.
 */
package com.android.audiolive.student;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Taps on the rows of the app's lists, as a user does once a row is on screen. */
public final class Rows {

    /**
     * Only static helpers; no instance is meant to exist.
     */
    private Rows() {
    }

    /** Lets the pending layout passes run. */
    public static void layout() {
        // Advances the paused main looper's clock by 50 ms and runs everything due by then,
        // including layout and scroll work that views post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The row view of data item `index` of the list's adapter, scrolled into view. */
    public static View row(RecyclerView list, int index) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Header rows come before the data in adapter positions: with one header, data index 2 is
        // adapter position 3.
        int position = adapter.getHeaderLayoutCount() + index;
        // The list must be laid out before scrolling and again after, or
        // findViewHolderForAdapterPosition finds no holder bound at the new position.
        layout();
        list.scrollToPosition(position);
        layout();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails the test with the row index rather than throwing a NullPointerException on the
        // next line.
        assertNotNull("row " + index + " not shown", holder);
        return holder.itemView;
    }

    public static void click(RecyclerView list, int index) {
        row(list, index).performClick();
    }

    /** Scrolls to the list's end, where the load-more row asks for the next page. */
    public static void scrollToEnd(RecyclerView list) {
        layout();
        // Uses the adapter's item count, not the data size, so the scroll reaches the last row of
        // any kind; on an empty adapter the position is -1.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout();
    }

    /** Whether a TextView under root shows exactly this text. */
    public static boolean shows(View root, String text) {
        if (root instanceof android.widget.TextView) {
            // The whole text must be equal, so a TextView whose text only contains the string does
            // not match.
            return text.equals(((android.widget.TextView) root).getText().toString());
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            // Depth-first search that stops at the first match; views that are neither TextView
            // nor ViewGroup count as no match.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

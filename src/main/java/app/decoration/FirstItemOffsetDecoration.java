/*
 * Gives every RecyclerView item an inset of itemOffset on each side, except the left edge of the
 * item at layout position 0, which gets five times as much.
 */
package app.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 第0个条目左侧使用五倍间隔，其余四周使用统一间隔
 */

public class FirstItemOffsetDecoration extends RecyclerView.ItemDecoration {
    public final int itemOffset;

    public FirstItemOffsetDecoration(int itemOffset) {
        this.itemOffset = itemOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Layout position picks the first item: with itemOffset 8, the item at position 0 gets a
        // left inset of 40 and every other item gets 8.
        int itemPosition = parent.getChildLayoutPosition(view);
        // 根据自己的需求进行调整，这里只设置第0个
        if (itemPosition == 0)
            outRect.left = itemOffset * 5;
        else
            outRect.left = itemOffset;
        outRect.right =  itemOffset;
        outRect.top = itemOffset;
        outRect.bottom = itemOffset;
    }
}

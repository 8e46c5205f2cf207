/*
 * Gives every RecyclerView item the same inset on all four sides, so the gap between two
 * neighbouring items is twice the spacing.
 */
package app.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * The inset applied to each side, fixed at construction.
     */
    public final int spacing;

    public UniformSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 设置左边的间隔
        outRect.left = spacing;
        // 设置下边的间隔
        outRect.bottom = spacing;
        // 设置右边的间隔
        outRect.right = spacing;
        // 设置上边的间隔
        outRect.top = spacing;
    }
}

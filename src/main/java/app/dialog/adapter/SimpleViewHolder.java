/*
 * Minimal ViewHolder that only wraps the given item view and adds no fields.
 */
package app.dialog.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View view) {
        super(view);
    }
}

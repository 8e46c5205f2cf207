/*
 * Callback for a long-pressed item, with its position and id.
 */
package app.dialog.adapter;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position, long id);
}

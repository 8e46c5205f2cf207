/*
 * Callback for a tapped item, with its adapter position and id.
 */
package app.dialog.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position, long id);
}

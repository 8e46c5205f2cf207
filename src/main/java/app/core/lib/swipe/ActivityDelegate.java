/*
 * Owns an activity's SwipeBackLayout. onActivityCreate must run before onPostCreate, which uses
 * the layout without a null check, and findViewById searches inside that layout.
 */
package app.core.lib.swipe;

import android.app.Activity;
import android.view.View;

import com.android.comlib.back.SwipeBackLayout;

/**
 * Gives an activity its SwipeBackLayout: created in onActivityCreate, put around the content in
 * onPostCreate.
 */
public class ActivityDelegate {

    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public ActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        // A new layout on each call, replacing any earlier one.
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
    }

    public <T extends View> T findViewById(int id) {
        // Returns null before onActivityCreate; the unchecked cast fails at the caller if the type
        // is wrong.
        return swipeBackLayout != null ? (T) swipeBackLayout.findViewById(id) : null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}

/*
 * Fades views in and out with the view's own property animator.
 */
package app.core.base.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Fades a view in or out over the given time.
 */
public class ViewAnimUtils {

    /**
     * Makes the view visible and fades it from transparent to opaque.
     */
    public static void show(final View view, long duration) {
        if (view == null) {
            return;
        }
        // Cancelled first and the state set afterwards, so whatever a cancelled hide leaves behind
        // is overwritten.
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        // The listener is cleared because the same animator object serves every animate() call on
        // this view and would otherwise keep hide's end action.
        view.animate().alpha(1f).setDuration(duration).setListener(null).start();
    }

    /**
     * Fades the view out, then sets it GONE and restores its alpha.
     */
    public static void hide(final View view, long duration) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                view.setVisibility(View.GONE);
                // Alpha goes back to 1 so a later plain VISIBLE shows the view opaque.
                view.setAlpha(1f);
            }
        }).start();
    }
}

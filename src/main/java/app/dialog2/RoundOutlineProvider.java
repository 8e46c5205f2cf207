/*
 * Supplies a rounded-rectangle outline covering the whole view.
 */
package app.dialog2;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a view's outline with the given corner radius in pixels.
 */
public class RoundOutlineProvider extends ViewOutlineProvider {

    private final int radius;

    public RoundOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The outline is rebuilt from the view's current size each time it is queried; content is
        // clipped to it only when the view enables clipToOutline.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}

/*
 * A FrameLayout whose pause and resume hide and show it and record the state in paused, and whose
 * release empties it and detaches it from any ViewGroup parent.
 */
package com.android.audiolive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The main page's window for a new micro course: it follows the main page's life (pause, resume)
 * and leaves its parent on release.
 */
public class PublishWindowView extends FrameLayout {

    public boolean paused;

    public PublishWindowView(Context context) {
        this(context, null);
    }

    public PublishWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void pause() {
        paused = true;
        // INVISIBLE rather than GONE keeps its space in the layout while paused.
        setVisibility(INVISIBLE);
    }

    public void resume() {
        paused = false;
        setVisibility(VISIBLE);
    }

    public void release() {
        // The children go first; the view then leaves its parent, and a view without a ViewGroup
        // parent stays where it is.
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}

/*
 * Screens expose their swipe-back layout, a switch for the gesture and a scripted close.
 */
package app.core.lib.swipe;

import com.android.comlib.back.SwipeBackLayout;

/**
 * A screen that can be closed by swiping it away.
 */
public interface ActivityView {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enabled);

    void scrollToFinishActivity();
}

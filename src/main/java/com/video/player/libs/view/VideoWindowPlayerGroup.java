/*
 * Makes a floating window draggable. On down, the intercept step records the finger's screen
 * position and the window's x and y. It starts intercepting once movement passes the touch slop,
 * so a tap still reaches the child views. onTouchEvent then moves the window by the finger's raw
 * offset through updateViewLayout. release clears the children and the params, which stops any
 * further moves.
 */
package com.video.player.libs.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 悬浮窗播放器的根视图：拖动时移动所在的窗口
 */
public class VideoWindowPlayerGroup extends FrameLayout {

    public WindowManager windowManager;
    public WindowManager.LayoutParams windowManagerParams;
    private final int touchSlop;
    /**
     * Raw screen coordinates are used because the view moves with the window, so view-relative
     * positions would shift during a drag.
     */
    private float downRawX, downRawY;
    private int downX, downY;
    private boolean dragging;

    public VideoWindowPlayerGroup(Context context, WindowManager windowManager) {
        super(context);
        this.windowManager = windowManager;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 添加到 WindowManager 时使用的窗口参数，拖动时更新其 x、y
     */
    public void setWindowManagerParams(WindowManager.LayoutParams params) {
        this.windowManagerParams = params;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                if (windowManagerParams != null) {
                    downX = windowManagerParams.x;
                    downY = windowManagerParams.y;
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 24 px, a 30 px move starts the drag; from then on the children
                // receive ACTION_CANCEL and moves come to onTouchEvent.
                if (Math.abs(event.getRawX() - downRawX) > touchSlop || Math.abs(event.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down that no child consumed arrives here directly. Calling the intercept code
                // records the start positions, and returning true keeps the later move events
                // coming.
                onInterceptTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A detached view has no parent, so a move after removal from the window changes
                // nothing.
                if (windowManagerParams != null && windowManager != null && getParent() != null) {
                    // For a window at x=100 with the finger moved from rawX 300 to 350, x becomes
                    // 150.
                    windowManagerParams.x = downX + (int) (event.getRawX() - downRawX);
                    windowManagerParams.y = downY + (int) (event.getRawY() - downRawY);
                    windowManager.updateViewLayout(this, windowManagerParams);
                }
                return true;
            default:
                // Up or cancel ends the drag, so the next gesture starts fresh.
                dragging = false;
                return super.onTouchEvent(event);
        }
    }

    /**
     * 移除承载的播放视图
     */
    public void release() {
        removeAllViews();
        windowManagerParams = null;
    }
}

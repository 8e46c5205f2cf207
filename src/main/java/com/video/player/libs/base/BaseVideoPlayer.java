package com.video.player.libs.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * MediaPlayerManager 一侧的播放器视图：承载一个控制器，播放器释放时恢复控制器的初始状态
 */
public class BaseVideoPlayer<V extends BaseVideoController> extends FrameLayout {

    public V videoController;

    public BaseVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置控制器，替换并释放之前的控制器
     */
    public void setVideoController(V controller) {
        if (videoController != null) {
            removeView(videoController);
            videoController.release();
        }
        videoController = controller;
        if (controller != null) {
            if (controller.getParent() != null) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public V getVideoController() {
        return videoController;
    }

    /**
     * 播放器已停止，控制器回到初始状态
     */
    public void reset() {
        if (videoController != null) {
            videoController.reset();
        }
    }

    /**
     * 返回键
     *
     * @return true：本视图不拦截返回键，可以继续销毁播放器
     */
    public boolean backPressed() {
        return true;
    }
}

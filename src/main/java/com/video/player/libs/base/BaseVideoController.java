/*
 * Defines the callbacks a controller view receives for each playback phase, plus progress and
 * control-bar toggling. BaseVideoPlayer adds the controller as a full-size child and calls these
 * methods on the main thread. It calls release when another controller replaces this one.
 */
package com.video.player.libs.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * MediaPlayerManager 一侧的视频控制器基类：播放器的每个状态对应一个回调
 */
public abstract class BaseVideoController extends FrameLayout {

    /**
     * 全屏、开始播放按钮回调，由持有控制器的界面设置
     */
    public ControllerListener controllerListener;

    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, and the only state the controller holds is the listener.
     */
    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setControllerListener(ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * 准备中
     */
    public abstract void readyPlaying();

    /**
     * 开始缓冲
     */
    public abstract void startBuffer();

    /**
     * 缓冲结束
     */
    public abstract void endBuffer();

    /**
     * 播放中
     */
    public abstract void play();

    /**
     * 已暂停
     */
    public abstract void pause();

    /**
     * 恢复初始状态
     */
    public abstract void reset();

    /**
     * 播放失败
     */
    public abstract void error(int errorCode, String errorMessage);

    /**
     * 正在使用移动网络
     */
    public abstract void mobileWorkTips();

    /**
     * 重新开始播放
     */
    public abstract void repeatPlay();

    /**
     * 显示或隐藏控制栏
     */
    public abstract void toggleControls(int position, boolean isControlsShown);

    /**
     * 播放进度
     */
    public abstract void updateProgress(long position, long duration, int percent);

    /**
     * 控制器不再使用
     */
    public void release() {
        // Once the listener is dropped, button presses on a replaced controller no longer reach
        // the screen that set it. Subclasses that override release need to call super to keep
        // this.
        controllerListener = null;
    }

    /**
     * onFullScreen receives the player view, not the controller.
     */
    public interface ControllerListener {
        /**
         * 请求全屏播放
         */
        void onFullScreen(BaseVideoPlayer videoPlayer);

        /**
         * 请求开始播放
         */
        void onStartPlay();
    }
}

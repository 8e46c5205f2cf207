/*
 * Base of the player's controller views: the player drives it by calling one abstract method for
 * each playback state, and the controller reports the user's replay and play/pause taps back
 * through the OnStartListener the player sets. onDestroy ends that link; a controller holds no
 * other shared state at this level.
 */
package com.android.video.player.lib.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 视频控制器基类，BaseVideoPlayer 在各个播放状态下回调对应的方法
 */
public abstract class BaseVideoController extends FrameLayout {

    /**
     * 控制器按钮回调，由播放器设置
     */
    public OnStartListener onStartListener;

    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * May be set to null, which makes the controller's buttons do nothing.
     */
    public void setOnStartListener(OnStartListener listener) {
        this.onStartListener = listener;
    }

    /**
     * 停止、播放完成
     */
    public abstract void onStopped();

    /**
     * 准备播放中
     */
    public abstract void onPreparing();

    /**
     * 缓冲中
     */
    public abstract void onBuffering();

    /**
     * 准备完成，开始播放
     */
    public abstract void onStarted();

    /**
     * 播放中（缓冲结束、恢复播放）
     */
    public abstract void onPlaying();

    /**
     * 已暂停
     */
    public abstract void onPaused();

    /**
     * 正在使用移动网络
     */
    public abstract void onMobileNetwork();

    /**
     * 播放失败
     */
    public abstract void onError(int errorCode, String errorMessage);

    /**
     * 播放地址为空，恢复初始界面
     */
    public abstract void onReset();

    /**
     * 播放进度，可能在非主线程调用
     *
     * @param duration 总时长
     * @param position 当前位置
     * @param percent  缓冲百分比
     */
    public abstract void onProgressUpdate(long duration, long position, int percent);

    /**
     * 每秒一次，主线程
     */
    public abstract void onProgressTick();

    /**
     * 缓冲进度
     */
    public abstract void onBufferingUpdate(int percent);

    /**
     * 控制器被移除或播放器释放
     */
    public void onDestroy() {
        // Subclasses that override onDestroy should call this, so the controller stops holding the
        // player's listener after release.
        onStartListener = null;
    }

    /**
     * Each method is called from the controller's click handling; the controller skips the call
     * when no listener is set.
     */
    public interface OnStartListener {
        /**
         * 重新播放
         */
        void onReplay();

        /**
         * 开始/暂停播放
         */
        void onTogglePlay();
    }
}

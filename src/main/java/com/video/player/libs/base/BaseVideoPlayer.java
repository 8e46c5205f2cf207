/*
 * Hosts one controller and acts as the PlayerControl callback. State codes and progress can arrive
 * on any thread. They are posted to the main looper and then turned into calls on whichever
 * controller is set when the post runs. setVideoController swaps controllers, detaching the new
 * one from any earlier parent and releasing the old one. The other PlayerControl methods do
 * nothing in this class.
 */
package com.video.player.libs.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import video.listener.PlayerControl;

/**
 * MediaPlayerManager 一侧的播放器视图：承载一个控制器，播放器释放时恢复控制器的初始状态。
 * 作为 MediaPlayerManager 的回调（setCallback）时，把播放状态和进度在主线程交给控制器。
 */
public class BaseVideoPlayer<V extends BaseVideoController> extends FrameLayout implements PlayerControl {

    public V videoController;
    /**
     * This handler is bound to the main looper, so controller UI calls always run on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
        // Removing and releasing the old controller first keeps a single controller attached and
        // clears its listener.
        if (videoController != null) {
            removeView(videoController);
            videoController.release();
        }
        videoController = controller;
        if (controller != null) {
            // A view can have only one parent; addView throws IllegalStateException if the
            // controller is still attached elsewhere.
            if (controller.getParent() != null) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            // MATCH_PARENT in both directions makes the controller overlay the whole player area.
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

    /**
     * MediaPlayerManager 的播放状态：0 空闲，1 准备中，2 缓冲中，3 播放中，4 已暂停，5 请求播放，
     * 6 跳转中，7 移动网络，8 失败，9 已释放
     */
    @Override
    public void setDataSource(final int state, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check happens inside the runnable because the controller may be
                // replaced or cleared between the post and the run.
                if (videoController == null) {
                    return;
                }
                switch (state) {
                    case 1:
                        videoController.readyPlaying();
                        break;
                    // Seeking (6) shows the same buffering UI as buffering (2).
                    case 2:
                    case 6:
                        videoController.startBuffer();
                        break;
                    case 3:
                    // A play request (5) is shown as playing right away.
                    case 5:
                        videoController.play();
                        break;
                    case 4:
                        videoController.pause();
                        break;
                    case 7:
                        videoController.mobileWorkTips();
                        break;
                    case 8:
                        // errorCode receives the state code itself, which is always 8 here.
                        videoController.error(state, message);
                        break;
                    // Idle (0), released (9) and any unknown code return the controller to its
                    // initial look.
                    default:
                        videoController.reset();
                        break;
                }
            }
        });
    }

    @Override
    public void updateProgress(final long progress, final long duration, final int bufferedPercent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (videoController != null) {
                    videoController.updateProgress(progress, duration, bufferedPercent);
                }
            }
        });
    }

    /**
     * Unlike updateProgress, this callback does not reach the controller.
     */
    @Override
    public void onProgress(long progress, long duration, int bufferedPercent) {
    }

    @Override
    public void setVolume(int volume) {
    }

    @Override
    public void start() {
    }

    @Override
    public void setSize(int videoWidth, int videoHeight) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void seekTo(long positon) {
    }

    @Override
    public String getCurrentPlayPath() {
        return null;
    }
}

/*
 * Inflates the default controller layout and shows one overlay layer at a time for the player's
 * states: a play or pause button, a spinner with a status text, an error panel with a retry
 * button, or a mobile-network panel. Every state callback goes through showViews, which sets all
 * layers together, and through showBottomTab, which also honours the mode. Taps on the three
 * buttons go to the OnStartListener from the base class, and progress reports that arrive on
 * another thread are posted to the main thread.
 */
package com.android.video.player.lib.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.video.player.lib.base.BaseVideoController;

import app.util2.TimeFormatter;
import video.manager.PlayerFlags;

/**
 * 默认视频控制器：中间的播放/暂停按钮、加载中、播放失败（重试）、移动网络提示（继续播放）、底部进度栏
 */
public class PlayerVideoController extends BaseVideoController implements View.OnClickListener {

    /**
     * 控制器样式：默认显示底部进度栏
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * 控制器样式：不显示底部进度栏（界面自带进度条）
     */
    public static final int MODE_NO_BOTTOM_BAR = 4;

    /**
     * Read by showBottomTab on every state change, so setting MODE_NO_BOTTOM_BAR keeps the bottom
     * bar hidden from then on.
     */
    public int controllerMode = MODE_DEFAULT;

    public ImageView playIcon;
    public ProgressBar loadingBar;
    public TextView loadingText;
    public View errorLayout;
    public TextView errorText;
    public View mobileLayout;
    public View bottomTab;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public ProgressBar progressBar;

    public PlayerVideoController(@NonNull Context context) {
        this(context, null);
    }

    public PlayerVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_player_video_controller, this);
        playIcon = findViewById(R.id.video_btn_start);
        loadingBar = findViewById(R.id.video_loading);
        loadingText = findViewById(R.id.video_loading_text);
        errorLayout = findViewById(R.id.error_layout);
        errorText = findViewById(R.id.video_error_text);
        mobileLayout = findViewById(R.id.mobile_layout);
        bottomTab = findViewById(R.id.video_bottom_tab);
        currentTimeView = findViewById(R.id.video_current_time);
        totalTimeView = findViewById(R.id.video_total_time);
        progressBar = findViewById(R.id.video_progress);
        playIcon.setOnClickListener(this);
        findViewById(R.id.video_btn_error_play).setOnClickListener(this);
        findViewById(R.id.video_btn_mobile_play).setOnClickListener(this);
        // Starts in the stopped state: the play icon is shown, the bottom bar is hidden, and
        // progress and time are at zero.
        onStopped();
    }

    /**
     * 设置控制器样式
     *
     * @param mode {@link #MODE_DEFAULT} 或 {@link #MODE_NO_BOTTOM_BAR}
     */
    public void setControllerMode(int mode) {
        this.controllerMode = mode;
        // This only hides the bar; after switching back to MODE_DEFAULT the bar returns at the
        // next onStarted or onPaused.
        if (MODE_NO_BOTTOM_BAR == mode) {
            bottomTab.setVisibility(GONE);
        }
    }

    public void setControllerStyle(int style) {
        setControllerMode(style);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_btn_start) {
            // The button toggles play and pause; with no listener the tap does nothing.
            if (onStartListener != null) {
                onStartListener.onTogglePlay();
            }
        } else if (id == R.id.video_btn_error_play) {
            if (onStartListener != null) {
                onStartListener.onReplay();
            }
        } else if (id == R.id.video_btn_mobile_play) {
            //用户允许使用移动网络播放
            PlayerFlags.getInstance().setMuted(true);
            // The mobile-network button also goes through onTogglePlay, the same path as the play
            // button.
            if (onStartListener != null) {
                onStartListener.onTogglePlay();
            }
        }
    }

    /**
     * 各提示层的显示状态
     */
    private void showViews(boolean play, boolean loading, boolean error, boolean mobile) {
        // Layers not passed as true are hidden, so each state sets all of them rather than only
        // the ones it changes.
        playIcon.setVisibility(play ? VISIBLE : GONE);
        loadingBar.setVisibility(loading ? VISIBLE : GONE);
        loadingText.setVisibility(loading ? VISIBLE : GONE);
        errorLayout.setVisibility(error ? VISIBLE : GONE);
        mobileLayout.setVisibility(mobile ? VISIBLE : GONE);
    }

    private void showBottomTab(boolean show) {
        // Stays hidden in MODE_NO_BOTTOM_BAR whatever the state asks for.
        bottomTab.setVisibility(show && MODE_NO_BOTTOM_BAR != controllerMode ? VISIBLE : GONE);
    }

    @Override
    public void onStopped() {
        playIcon.setImageResource(R.drawable.libs_ic_video_controller_play);
        showViews(true, false, false, false);
        showBottomTab(false);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        // Only the current time is reset; the total time keeps its last text.
        currentTimeView.setText("00:00");
    }

    @Override
    public void onPreparing() {
        loadingText.setText("准备播放中");
        showViews(false, true, false, false);
    }

    @Override
    public void onBuffering() {
        loadingText.setText("缓冲中");
        showViews(false, true, false, false);
    }

    @Override
    public void onStarted() {
        playIcon.setImageResource(R.drawable.libs_ic_video_controller_pause);
        // No layer is left over the video while it plays; pausing brings the play icon back.
        showViews(false, false, false, false);
        showBottomTab(true);
    }

    @Override
    public void onPlaying() {
        onStarted();
    }

    @Override
    public void onPaused() {
        playIcon.setImageResource(R.drawable.libs_ic_video_controller_play);
        showViews(true, false, false, false);
        showBottomTab(true);
    }

    @Override
    public void onMobileNetwork() {
        showViews(false, false, false, true);
        showBottomTab(false);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        playIcon.setImageResource(R.drawable.libs_ic_video_controller_play);
        // Falls back to a default message when the text is null or empty; errorCode is not shown.
        errorText.setText(TextUtils.isEmpty(errorMessage) ? "播放失败" : errorMessage);
        showViews(false, false, true, false);
        showBottomTab(false);
    }

    @Override
    public void onReset() {
        onStopped();
    }

    @Override
    public void onProgressUpdate(final long duration, final long position, final int percent) {
        //播放器的计时线程调用，切换到主线程更新界面
        post(new Runnable() {
            @Override
            public void run() {
                // Checking for a duration of 0 avoids dividing by zero, and the progress then
                // keeps its last value. Example: position 45000 and duration 180000 give 45000 *
                // 100 / 180000 = 25, computed in long before the int cast.
                if (duration > 0) {
                    progressBar.setProgress((int) (position * 100 / duration));
                }
                // The buffering percent goes to the secondary progress on every report, even when
                // there is no duration.
                progressBar.setSecondaryProgress(percent);
                currentTimeView.setText(TimeFormatter.getInstance().formatDurationColon(position));
                totalTimeView.setText(TimeFormatter.getInstance().formatDurationColon(duration));
            }
        });
    }

    @Override
    public void onProgressTick() {
        //进度已由 onProgressUpdate 更新
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Sets the secondary progress directly, without posting.
        progressBar.setSecondaryProgress(percent);
    }
}

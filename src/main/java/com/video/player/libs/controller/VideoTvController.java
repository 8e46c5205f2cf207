/*
 * Drives the on-screen controls of a TV-style video player. It inflates one layout and routes
 * every button through one click listener to the shared PlayerManager and DelegatingVideoPlayer
 * singletons. It also switches panels as the base controller reports player states. Each state
 * method ends in setViewsVisibility, which sets six views at once, so the last state call decides
 * what is shown. The bottom bar and power button auto-hide through hideControlsTask. release()
 * cancels that task and drops view references, so the null-guarded methods then skip those views.
 */
package com.video.player.libs.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.audiolive.R;
import com.video.player.libs.base.BaseVideoController;
import app.util2.Logger;
import com.video.player.libs.manager.PlayerManager;
import video.player.DelegatingVideoPlayer;

public class VideoTvController extends BaseVideoController {
    public ImageView muteIcon;
    public View bottomTab;
    public View errorLayout;
    public View mobileLayout;
    public View fullScreenView;
    public View powerView;
    public ImageView playIcon;
    public ProgressBar loadingBar;
    public TextView loadingText;
    public View startLayout;
    /**
     * Local mute flag. The mute button flips it before asking PlayerManager to apply it, while
     * setMute stores what applyMute returns instead.
     */
    public boolean muted = false;

    public VideoTvController(@NonNull Context context) {
        this(context, null);
    }

    public VideoTvController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTvController(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views must be looked up after inflating into this view, because every findViewById
        // below searches the inflated children.
        inflate(context, R.layout.libs_video_tv_controller_layout, this);
        errorLayout = findViewById(R.id.error_layout);
        mobileLayout = findViewById(R.id.mobile_layout);
        bottomTab = findViewById(R.id.video_bottom_tab);
        View reportBtn = findViewById(R.id.video_btn_reset_play);
        fullScreenView = findViewById(R.id.video_full_screen);
        muteIcon = findViewById(R.id.video_audio_mute);
        loadingBar = findViewById(R.id.video_loading);
        loadingText = findViewById(R.id.video_loading_ing);
        playIcon = findViewById(R.id.video_btn_start);
        startLayout = findViewById(R.id.video_start);
        powerView = findViewById(R.id.video_btn_power);
        // One listener serves all seven buttons and branches on the clicked view's id, so a new
        // button needs both a branch here and a setOnClickListener call below.
        OnClickListener clickListener = new OnClickListener() {
            @Override public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.video_btn_error_play) {   //error 页面重试按钮
                    PlayerManager.getInstance().seekTo(0L);
                } else if (id == R.id.video_btn_reset_play) {   //重试按钮
                    // Unlike the error retry, this turns looping on before seeking to 0, so
                    // playback then repeats from the start.
                    DelegatingVideoPlayer.getInstance().setLooping(true);
                    PlayerManager.getInstance().seekTo(0L);
                } else if (id == R.id.video_full_screen) {   //全屏播放按钮
                    // Full screen is only requested while playing; in any other state, or with no
                    // listener set, the click does nothing.
                    if (PlayerManager.getInstance().isPlaying() && controllerListener != null) {
                        controllerListener.onFullScreen(null);
                    }
                } else if (id == R.id.video_start || id == R.id.video_btn_start) {//开始播放按钮
                    // A working player is restarted through reset2; only an idle player asks the
                    // listener to start playback.
                    if (PlayerManager.getInstance().isPlayerWorking()) {
                        DelegatingVideoPlayer.getInstance().reset2();
                    } else if (controllerListener != null) {
                        controllerListener.onStartPlay();
                    }
                } else if (id == R.id.video_audio_mute) {   //静音按钮
                    muted = !muted;
                    // The icon follows the value applyMute returns, not the toggled field, so it
                    // shows what the manager reports.
                    boolean mute = PlayerManager.getInstance().applyMute(muted);
                    muteIcon.setImageResource(
                            mute ? R.drawable.libs_ic_video_audio_close : R.drawable.libs_ic_video_audio_open);
                } else if (id == R.id.video_btn_power) {   //shutdown
                    DelegatingVideoPlayer.getInstance().mute();
                }
            }
        };
        reportBtn.setOnClickListener(clickListener);
        findViewById(R.id.video_btn_error_play).setOnClickListener(clickListener);
        fullScreenView.setOnClickListener(clickListener);
        startLayout.setOnClickListener(clickListener);
        muteIcon.setOnClickListener(clickListener);
        playIcon.setOnClickListener(clickListener);
        powerView.setOnClickListener(clickListener);
    }

    @Override
    public void endBuffer() {
        Logger.log("BaseVideoController", "endBuffer：");
        // The arguments are startLayout, loadingBar, loadingText, errorLayout, mobileLayout and
        // powerView, in that order; here only the power button stays visible.
        setViewsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                VISIBLE);
    }

    @Override
    public void reset() {
        Logger.log("BaseVideoController", "reset：");
        if (playIcon != null) {
            playIcon.setImageResource(R.drawable.libs_ic_video_controller_play);
        }
        // The power button is hidden here with the bar and again by the last argument below, which
        // leaves only the start layout shown.
        setControlsVisibility(INVISIBLE);
        //reset to beginning states
        setViewsVisibility(VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    @Override
    public void startBuffer() {
        Logger.log("BaseVideoController", "startBuffer：");
        setBufferTips("接收电视信号中...");
        setControlsVisibility(INVISIBLE);
        // setViewsVisibility runs last and wins for powerView: the bar stays hidden, but the power
        // button comes back VISIBLE beside the spinner and signal text.
        setViewsVisibility(INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    @Override
    public void readyPlaying() {
        Logger.log("BaseVideoController", "readyPlaying：");
        showReadyMessage("接收电视信号中...");
    }

    @Override
    public void error(int errorCode, String errorMessage) {
        Logger.log("BaseVideoController",
                "error" + ",errorMessage:" + errorMessage + ",SCRREN:");
        if (playIcon != null) {
            playIcon.setImageResource(R.drawable.libs_ic_video_controller_play);
        }
        setControlsVisibility(INVISIBLE);
        setViewsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    @Override
    public void pause() {
        Logger.log("BaseVideoController", "pause：");
        if (playIcon != null) {
            playIcon.setImageResource(R.drawable.libs_ic_video_controller_play);
        }
        setControlsVisibility(VISIBLE);
        // The bar is shown without scheduling hideControlsTask, because setControlsVisibility only
        // cancels it, so paused controls stay up until toggled.
        setViewsVisibility(VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    @Override
    public synchronized void play() {
        Logger.log("BaseVideoController", "play：");
        if (playIcon != null) {
            playIcon.setImageResource(R.drawable.libs_ic_video_controller_pause);
        }
        // Only the icon and the panels change; the bottom bar keeps whatever state it had.
        setViewsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    @Override
    public void toggleControls(int position, boolean isControlsShown) {
        if (bottomTab == null) {
            return;
        }
        // Cancelling first keeps at most one hide queued, and it gives each fresh show the full
        // 5000 ms.
        removeCallbacks(hideControlsTask);

        // The controls are hidden only when the caller says they are shown and the bar really is
        // visible; every other case shows them and queues a hide. For example, isControlsShown
        // false always takes the show branch.
        if (isControlsShown && bottomTab.getVisibility() == VISIBLE) {
            bottomTab.setVisibility(INVISIBLE);
            if (powerView != null) powerView.setVisibility(INVISIBLE);
        } else {
            bottomTab.setVisibility(VISIBLE);
            // After release() this line is not reached, because release also nulls bottomTab and
            // the early return fires first.
            powerView.setVisibility(VISIBLE);
            postDelayed(hideControlsTask, 5000);
        }
    }

    @Override
    public void release() {
        super.release();
        // Cancels a hide still queued by toggleControls before the references below are cleared.
        if (hideControlsTask != null) {
            removeCallbacks(hideControlsTask);
        }
        bottomTab = null;
        errorLayout = null;
        mobileLayout = null;
        startLayout = null;
        loadingBar = null;
        playIcon = null;
        powerView = null;
    }

    @Override
    public void mobileWorkTips() {
        Logger.log("BaseVideoController", "mobileWorkTips：");
        setControlsVisibility(INVISIBLE);
        // Only the mobile-network layout is left visible; the bar and power button are hidden.
        setViewsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    public void repeatPlay() {
        Logger.log("BaseVideoController", "repeatPlay：");
        if (playIcon != null) {
            playIcon.setImageResource(R.drawable.libs_ic_video_controller_pause);
        }
        setViewsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        // Passing false forces the show branch, so after a repeat the bar appears and then hides
        // itself 5000 ms later; toggleControls ignores the position argument.
        toggleControls(0, false);
    }

    @Override
    public void updateProgress(long position, long duration, int percent) {

    }

    /**
     * 设置底部控制栏 visibility
     *
     * @param visibility {@link View#setVisibility(int)}
     */
    private void setControlsVisibility(int visibility) {
        // Cancelling first stops an earlier queued hide from undoing the visibility set here, for
        // example hiding a bar that pause just showed.
        removeCallbacks(hideControlsTask);
        if (bottomTab != null) {
            bottomTab.setVisibility(visibility);
        }
        if (powerView != null) {
            powerView.setVisibility(visibility);
        }
    }

    /**
     * Each parameter is a View visibility constant for the field of the same name, and null views
     * are skipped.
     */
    private void setViewsVisibility(int startLayout, int loadingBar, int loadingText,
                                    int errorLayout, int mobileLayout,
                                    int powerView) {
        if (this.startLayout != null) {
            this.startLayout.setVisibility(startLayout);
        }
        if (this.loadingBar != null) {
            this.loadingBar.setVisibility(loadingBar);
        }

        if (this.loadingText != null) {
            this.loadingText.setVisibility(loadingText);
        }

        if (this.errorLayout != null) {
            this.errorLayout.setVisibility(errorLayout);
        }

        if (this.mobileLayout != null) {
            this.mobileLayout.setVisibility(mobileLayout);
        }
        if (this.powerView != null) {
            this.powerView.setVisibility(powerView);
        }
    }

    /**
     * The field initializer runs only after the superclass constructor returns, so this is still
     * null during super(); the null checks let a late run after release() skip the cleared views.
     */
    public Runnable hideControlsTask = new Runnable() {
        @Override public void run() {
            if (bottomTab != null) {
                bottomTab.setVisibility(INVISIBLE);
            }
            if (powerView != null) {
                powerView.setVisibility(INVISIBLE);
            }
        }
    };

    public void setMute(boolean mute) {
        // The field takes the manager's result rather than the requested value, so muted and the
        // icon both match what applyMute reports.
        muted = PlayerManager.getInstance().applyMute(mute);
        if (muteIcon != null) {
            muteIcon.setImageResource(
                    muted ? R.drawable.libs_ic_video_audio_close : R.drawable.libs_ic_video_audio_open);
        }
    }

    public void resetMuteIcon() {
        // Only the local flag and icon are reset; the player's own mute state is left as it was.
        muted = false;
        if (muteIcon != null) {
            muteIcon.setImageResource(
                    muted ? R.drawable.libs_ic_video_audio_close : R.drawable.libs_ic_video_audio_open);
        }
    }

    public void setBufferTips(String tips) {
        if (loadingText != null) {
            loadingText.setText(tips);
        }
    }

    public void showReadyMessage(String message) {
        Logger.log("BaseVideoController", "readyPlaying：");
        setControlsVisibility(INVISIBLE);
        setBufferTips(message);
        // Same panels as startBuffer, except that the power button is hidden as well.
        setViewsVisibility(INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }
}

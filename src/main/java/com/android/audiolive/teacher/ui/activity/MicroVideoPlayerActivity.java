/*
 * Full-screen player for a micro lesson passed in the "microInfo" intent extra. handleIntent loads
 * the lesson's cover into the player and plays its path, which is kept in videoPath. onResume
 * plays that path again and onStop releases the player, so playback follows the screen's
 * visibility. initViews wires tap-to-toggle playback and a state listener that drives a 0-100 seek
 * bar and two time labels. The seekTracking flag, set while the user drags the bar, stops progress
 * callbacks from moving it under the finger; the seek itself happens on release.
 */
package com.android.audiolive.teacher.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.teacher.bean.MicroInfo;
import com.android.comlib.utils.ScreenUtils;
import com.android.video.player.lib.controller.PlayerVideoController;
import com.android.video.player.lib.view.VideoPlayerTrack;

import app.base.RxBasePresenter;
import app.image.ImageLoader2;
import app.util2.TimeFormatter;
import app.util2.Logger;
import video.gesture.PlayerStateListener;
import video.gesture.VideoGestureAdapter;

public class MicroVideoPlayerActivity extends BaseActivity<RxBasePresenter> {
    /**
     * Set only by startPlayer for a non-empty path; onResume and onStop act only while it is
     * non-empty.
     */
    public String videoPath;
    public MicroInfo microInfo;
    public VideoPlayerTrack videoTrack;
    public SeekBar seekBar;
    public TextView currentTimeView, totalTimeView;
    /**
     * True between the start and end of a user drag on the seek bar; onProgress checks it before
     * moving the bar or the current-time label.
     */
    public boolean seekTracking;
    public static final String TAG = "MicroVideoPlayerActivity";

    @Override
    public void initData() {

    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MicroVideoPlayerActivity.this.finish();
            }
        });
        this.videoTrack = (VideoPlayerTrack) findViewById(R.id.video_track);
        videoTrack.setLoop(true);
        PlayerVideoController controller = new PlayerVideoController(this);
        controller.setControllerMode(4);
        videoTrack.setController(controller, true);
        videoTrack.setViewTouchListener(new VideoGestureAdapter() {

            @Override
            public void onViewShown(View view) {
                Logger.info(MicroVideoPlayerActivity.TAG, "onDoubleClick");
            }

            @Override
            public void onStop() {
                Logger.info(MicroVideoPlayerActivity.TAG, "onRightSwipe");
            }

            @Override
            public void onViewClicked(View view) {
                Logger.info(MicroVideoPlayerActivity.TAG, "onSingleClick");
                // A single tap pauses or resumes playback.
                videoTrack.togglePlayback();
            }

            @Override
            public void onStart() {
                Logger.info(MicroVideoPlayerActivity.TAG, "onLeftSwipe");
            }
        });
        // Sizes the status spacer to the status bar height so the layout leaves room for the bar
        // in full-screen mode.
        findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(this);
        seekBar = (SeekBar) findViewById(R.id.asmr_bottom_seek_progress);
        videoTrack.setVideoPlayerListener(new PlayerStateListener() {
            @Override
            public void onBufferUpdate(int time) {
                // The buffer value goes straight into the secondary progress on the bar's default
                // 0-100 scale.
                if (MicroVideoPlayerActivity.this.seekBar != null) {
                    MicroVideoPlayerActivity.this.seekBar.setSecondaryProgress(time);
                }
            }

            @Override
            public void onError(int error) {
                Logger.info(MicroVideoPlayerActivity.TAG, "onError-->errorCode:" + error);
                if (MicroVideoPlayerActivity.this.currentTimeView != null) {
                    MicroVideoPlayerActivity.this.currentTimeView.setText("00:00");
                }
                if (MicroVideoPlayerActivity.this.seekBar != null) {
                    MicroVideoPlayerActivity.this.seekBar.setProgress(0);
                    MicroVideoPlayerActivity.this.seekBar.setSecondaryProgress(0);
                }
            }

            @Override
            public void onStatusChanged(int status) {
                Logger.info(MicroVideoPlayerActivity.TAG, "onStatus-->event:" + status);
            }

            @Override
            public void onShowControls() {
                // Makes the seek bar container visible whenever the player shows its controls.
                MicroVideoPlayerActivity.this.findViewById(R.id.view_seek_bar).setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(long currentTime, long duration) {
                if (!seekTracking && seekBar != null) {
                    MicroVideoPlayerActivity.this.seekBar.setProgress((int) (((float) currentTime / ((float) duration)) * 100.0f));
                    if (MicroVideoPlayerActivity.this.currentTimeView != null) {
                        MicroVideoPlayerActivity.this.currentTimeView.setText(TimeFormatter.getInstance().formatDurationColon(currentTime));
                    }
                }
                if (MicroVideoPlayerActivity.this.totalTimeView != null) {
                    MicroVideoPlayerActivity.this.totalTimeView.setText(TimeFormatter.getInstance().formatDurationColon(duration));
                }

            }

            @Override
            public void onCompletion() {
                if (MicroVideoPlayerActivity.this.seekBar != null) {
                    MicroVideoPlayerActivity.this.seekBar.setProgress(100);
                }
            }
        });
        videoTrack.setLoop(true);
        currentTimeView = (TextView) findViewById(R.id.asmr_current);
        totalTimeView = (TextView) findViewById(R.id.asmr_total);
        currentTimeView.setText("00:00");
        totalTimeView.setText("00:00");
        seekBar = (SeekBar) findViewById(R.id.asmr_bottom_seek_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (MicroVideoPlayerActivity.this.currentTimeView != null && fromUser) {
                    long totalTime = MicroVideoPlayerActivity.this.videoTrack.getDurtion();
                    if (totalTime > 0) {
                        MicroVideoPlayerActivity.this.currentTimeView.setText(TimeFormatter.getInstance().formatDurationColon((((long) progress) * totalTime) / 100));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTracking = false;
                long totalTime = MicroVideoPlayerActivity.this.videoTrack.getDurtion();
                if (totalTime > 0) {
                    MicroVideoPlayerActivity.this.videoTrack.seekToPrecise((((long) seekBar.getProgress()) * totalTime) / 100, true);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Full screen is requested before the base onCreate runs, and the screen is kept on while
        // this activity is alive.
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_video_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // handleIntent dereferences videoTrack, which only initViews assigns, so the view must
        // already be wired at this point.
        handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        if (videoTrack != null) {
            videoTrack.release();
        }
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(this.videoPath) && videoTrack != null) {
            videoTrack.play(this.videoPath);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(this.videoPath) && videoTrack != null) {
            videoTrack.releasePlayer();
        }
    }

    /**
     * Ignores an empty path or a missing player. A path ending in .jpg or .png is still stored in
     * videoPath but is not played here.
     */
    private void startPlayer(String videoPath) {
        Logger.info(TAG, "startPlayer-->path:" + videoPath);
        if (!(TextUtils.isEmpty(videoPath) || this.videoTrack == null)) {
            this.videoPath = videoPath;
            if (!(videoPath.endsWith(".jpg") || videoPath.endsWith(".png"))) {
                videoTrack.play(videoPath);
            }
        }
    }

    /**
     * A missing extra toasts a parameter error and finishes before anything else is loaded.
     */
    private void handleIntent(Intent intent) {
        this.microInfo = intent.getParcelableExtra("microInfo");
        if (this.microInfo == null) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (this.videoTrack.getVideoCover() != null) {
            ImageLoader2.getInstance().loadCover2(this.videoTrack.getVideoCover(), this.microInfo.getCover());
        }
        startPlayer(this.microInfo.getPath());
    }
}

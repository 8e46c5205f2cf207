/*
 * Plays one fixed audio stream through the shared AudioPlayer singleton and mirrors its state on
 * screen. In onCreate the activity registers itself as the player's PlayListener. The player's
 * onPlayStart, onPlayProgress and onStatus callbacks then fill in the total time, move the seek
 * bar and current time, and swap the play/pause icon. The seek bar works in percent from 0 to 100,
 * converted to and from the player's duration. The screen also shows a cover image and a radar
 * chart of five fixed scores, and the player is released when the activity is destroyed.
 */
package com.android.audiolive.student.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.CourseRadarView;

import app.audio.AudioPlayer;
import app.media.callback.PlayListener;
import app.util2.TimeFormatter;
import app.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐播放器
 */

public class CourseDetailsActivity extends BaseActivity implements PlayListener {
    public TextView timeCurrentView;
    public TextView timeTotalView;
    public SeekBar seekBar;
    public ImageView playButton;
    /**
     * True while the user drags the seek bar; during that time onPlayProgress leaves the bar and
     * the current time alone, so the drag is not overwritten.
     */
    public boolean seeking;
    @Override
    public void initData() {
        ImageView imageView = (ImageView) findViewById(R.id.view_icon);
        String imageUrl = "http://img.yueqiquan.com/qupu/gangqinpu/14/31/igpi5fzcayb.jpg";
        ImageLoader2.getInstance().loadCover2(imageView,imageUrl);
    }

    @Override
    public void initViews() {
        CommentTitleView titleView=(CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onLeftClick(View btnLeft) {
                finish();
            }
        });
        playButton = (ImageView) findViewById(R.id.btn_play_status);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is not changed here; it follows from the onStatus callback.
                AudioPlayer.getInstance().togglePlayback();
            }
        });
        timeCurrentView = (TextView) findViewById(R.id.time_current);
        timeTotalView = (TextView) findViewById(R.id.time_total);
        seekBar = (SeekBar) findViewById(R.id.music_seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser){
                    long duration = AudioPlayer.getInstance().getDuration2();
                    // A duration of 0 or less skips the preview, which also avoids a meaningless
                    // time.
                    if(duration > 0) {
                        // Percent is converted to player time: with a duration of 200000 and the
                        // thumb at 25, the preview shows 50000 formatted.
                        long times = duration * progress / 100;
                        if(timeCurrentView != null) {
                            timeCurrentView.setText(TimeFormatter.getInstance().formatDurationLong(times));
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                long duration = AudioPlayer.getInstance().getDuration2();
                if(duration > 0) {
                    // The seek happens once, on release, using the same percent conversion as the
                    // preview.
                    long times = duration * seekBar.getProgress() / 100;
                    AudioPlayer.getInstance().seekTo(times);
                }
            }
        });
        CourseRadarView courseRadarView = (CourseRadarView) findViewById(R.id.course_radarview);
        List<Double> values = new ArrayList<Double>();
        // The values pair with the labels below by index, so both lists need five entries in the
        // same order.
        values.add(5d);values.add(3d);values.add(1d);values.add(3d);values.add(4d);
        List<String> items = new ArrayList<String>();
        items.add("节奏把控");
        items.add("指法分配");
        items.add("音乐表达");
        items.add("手型坐姿");
        items.add("识谱能力");
        courseRadarView.setData(items,values);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        // Each setter returns the player, which lets the path, the looping flag and the listener
        // be set in one chain.
        AudioPlayer.getInstance().setPath("http://mp3.9ku.com/hot/2007/11-01/91161.mp3").
        setLooping(false).
        setStatusListener(this);
    }

    @Override
    public void onDestroy() {
        // The shared player is released here because this activity set its path and listener in
        // onCreate.
        AudioPlayer.getInstance().release();
        super.onDestroy();
    }
    @Override
    public void onPlayStart(int total) {
        if(timeTotalView != null) {
            timeTotalView.setText(TimeFormatter.getInstance().formatDurationLong(total));
        }
    }
    @Override
    public void onPlayProgress(final int total, final int progress) {
        // AudioPlayer calls this on its timer thread, so the views are updated on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(seekBar != null && !seeking) {
                    // Float division keeps the fraction: progress 30000 of total 120000 gives
                    // 0.25, times 100, cast to 25, where integer division would give 0.
                    int progressPercent = (int) ((float) progress / total * 100);
                    // The bar is only touched when the whole percent changes.
                    if(seekBar.getProgress() != progressPercent){
                        seekBar.setProgress(progressPercent);
                    }
                }
                if(timeCurrentView != null && !seeking) {
                    timeCurrentView.setText(TimeFormatter.getInstance().formatDurationLong(progress));
                }
            }
        });
    }
    @Override
    public void onStatus(int code) {
        // Codes 1, 2 and 3 show the pause icon, codes 0, 4 and 5 show the play icon, and any other
        // code leaves the icon as it is.
        switch (code) {
            case 1:
            case 2:
            case 3:
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.lib_media_record_music_pause);
                }
                break;
            case 0:
            case 4:
            case 5:
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.lib_media_record_music_play);
                }
                break;
        }
    }
}

/*
 * Every state change goes to the base class first. The cover update and the listener call are then
 * queued on the view's message queue. Prepare notifies the listener after the base class has
 * handled the player, and replay notifies it before the base class restarts playback.
 */
package com.android.video.player.lib.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.android.audiolive.R;
import com.android.video.player.lib.base.BaseVideoPlayer;
import com.android.video.player.lib.controller.PlayerVideoController;
import com.android.video.player.lib.model.VideoPlayerState;
import com.ksyun.media.player.IMediaPlayer;

/**
 * 常规视频播放器：播放组件、封面和控制器容器来自 view_video_player_track 布局。
 * 在基类之上负责封面的显示隐藏，并把准备完成、状态变化和重试通知给 PlayerStateListener。
 */
public class VideoPlayerTrack extends BaseVideoPlayer<PlayerVideoController> {

    public VideoPlayerTrack(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerTrack(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerTrack(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.view_video_player_track;
    }

    @Override
    public void setPlayerState(@NonNull final VideoPlayerState state, @Nullable String message) {
        super.setPlayerState(state, message);
        // post runs the cover change and the listener call on the UI thread, after super has
        // finished, whichever thread called setPlayerState.
        post(new Runnable() {
            @Override
            public void run() {
                //开始播放后隐藏封面，停止、完成、失败时重新显示
                if (videoCover != null) {
                    switch (state) {
                        case MUSIC_PLAYER_START:
                        case MUSIC_PLAYER_PLAY:
                        case MUSIC_PLAYER_PAUSE:
                        case MUSIC_PLAYER_BUFFER:
                            videoCover.setVisibility(INVISIBLE);
                            break;
                        case MUSIC_PLAYER_STOP:
                        case MUSIC_PLAYER_COMPLETION:
                        case MUSIC_PLAYER_ERROR:
                            videoCover.setVisibility(VISIBLE);
                            break;
                        // MUSIC_PLAYER_PREPARE and MUSIC_PLAYER_MOBILE leave the cover as it was.
                        default:
                            break;
                    }
                }
                if (playerListener != null) {
                    // The listener gets the ordinal, so MUSIC_PLAYER_START arrives as 3 and
                    // MUSIC_PLAYER_COMPLETION as 8.
                    playerListener.onStatusChanged(state.ordinal());
                }
            }
        });
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        super.onPrepared(mediaPlayer);
        if (playerListener != null) {
            playerListener.onPrepared();
        }
    }

    @Override
    public void replay() {
        if (playerListener != null) {
            // Calling the listener before super.replay() lets the screen react to the retry before
            // playback starts again.
            playerListener.onReplay();
        }
        super.replay();
    }
}

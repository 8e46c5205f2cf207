/*
 * A lazily created singleton that forwards every call to MediaPlayerManager's current instance and
 * remembers the last mute setting that took effect.
 */
package com.video.player.libs.manager;

import player.media.MediaPlayerManager;

/**
 * 控制器使用的播放器操作：跳转、播放状态和静音，作用于 MediaPlayerManager 当前的播放器
 */
public class PlayerManager {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    public static volatile PlayerManager instance;
    public boolean muted;

    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从 position 重新播放当前地址（失败、移动网络提示之后播放器已释放）
     */
    public void seekTo(long position) {
        MediaPlayerManager.getInstance().restartAt(position);
    }

    /**
     * 是否正在播放（含缓冲中）
     */
    public boolean isPlaying() {
        return MediaPlayerManager.getInstance().isPlaying();
    }

    /**
     * 播放器是否处于准备、缓冲、播放、暂停等工作状态
     */
    public boolean isPlayerWorking() {
        return MediaPlayerManager.getInstance().isBuffering();
    }

    /**
     * 设置静音
     *
     * @return 设置后播放器的静音状态
     */
    public boolean applyMute(boolean mute) {
        MediaPlayerManager manager = MediaPlayerManager.getInstance();
        // With no player, nothing changes and the previous value is returned, which is false if
        // mute was never applied.
        if (manager.mediaPlayer != null) {
            try {
                float volume = mute ? 0f : 1f;
                manager.mediaPlayer.setVolume(volume, volume);
                // muted is set only after setVolume succeeds, so a call that throws reports the
                // earlier state.
                muted = mute;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return muted;
    }
}

/*
 * Each constant's ordinal is what VideoPlayerTrack passes to listeners, so reordering the
 * constants changes the numbers they receive.
 */
package com.android.video.player.lib.model;

/**
 * 视频播放器状态，由 BaseVideoPlayer 分发给控制器和监听器
 */
public enum VideoPlayerState {
    MUSIC_PLAYER_STOP,//停止、初始
    MUSIC_PLAYER_PREPARE,//准备中
    MUSIC_PLAYER_BUFFER,//缓冲中
    MUSIC_PLAYER_START,//开始播放
    MUSIC_PLAYER_PLAY,//播放中
    MUSIC_PLAYER_PAUSE,//暂停
    MUSIC_PLAYER_MOBILE,//移动网络
    MUSIC_PLAYER_ERROR,//播放失败
    MUSIC_PLAYER_COMPLETION//播放完成
}

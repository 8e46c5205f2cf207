/*
 * Each callback the player calls forwards by default to a second hook with the same parameters, so
 * a screen may override either name. Overriding the player-facing method without calling super
 * skips the hook.
 */
package video.gesture;

/**
 * 视频播放器状态监听，所有回调默认空实现，界面只覆盖需要的方法。
 * 播放器调用 onBufferingUpdate、onStatusChanged、onPrepared、onReplay，
 * 它们默认再转给同义的 onBufferUpdate、onStatus、onShowControls、onReload。
 */
public abstract class PlayerStateListener {

    /**
     * 播放完成
     */
    public void onCompletion() {
    }

    /**
     * 开始播放、恢复播放
     */
    public void onStarted() {
    }

    /**
     * 播放失败
     */
    public void onError(int errorCode) {
    }

    /**
     * 播放地址为空，播放器已重置
     */
    public void onReleased() {
    }

    /**
     * 每秒一次的播放进度
     *
     * @param progress 当前位置，毫秒
     * @param duration 总时长，毫秒
     */
    public void onProgress(long progress, long duration) {
    }

    /**
     * 缓冲百分比
     */
    public void onBufferingUpdate(int percent) {
        onBufferUpdate(percent);
    }

    public void onBufferUpdate(int percent) {
    }

    /**
     * 播放状态变化，status 为 VideoPlayerState 的序号
     */
    public void onStatusChanged(int status) {
        // status is an ordinal, so MUSIC_PLAYER_BUFFER arrives as 2 and it follows
        // VideoPlayerState's declaration order.
        onStatus(status);
    }

    public void onStatus(int status) {
    }

    /**
     * 准备完成，可以显示进度等控制栏
     */
    public void onPrepared() {
        // VideoPlayerTrack calls this after its base class has handled the prepared player.
        onShowControls();
    }

    public void onShowControls() {
    }

    /**
     * 用户在播放失败后点击重试，界面可重新获取播放数据
     */
    public void onReplay() {
        onReload();
    }

    public void onReload() {
    }
}

/*
 * Player contract implemented by DelegatingVideoPlayer and by the player it forwards to: playback,
 * seeking, volume and mute, lifecycle, screen flags, and read-outs of buffering, position,
 * duration and video size.
 */
package video.player;

public interface VideoPlayer {
    /**
     * Returns the concrete delegating type, so every implementation must hand back a
     * DelegatingVideoPlayer.
     */
    DelegatingVideoPlayer setFullScreen(boolean fullScreen);

    void setVolume(int volume);

    void seekTo(long position);

    void setLooping(boolean looping);

    boolean isPrepared();

    boolean isPlaying();

    void play();

    void pause();

    boolean applyMute(boolean mute);

    void onPause();

    void prepare();

    void release2();

    void reset2();

    void setSilent(boolean silent);

    void setKeepScreenOn(boolean onScreen);

    void setAudioFocus(boolean audioFocus);

    void stop();

    boolean isBuffering();

    int getBufferPercent();

    long getCurrentPosition2();

    long getDuration3();

    int getVideoHeight();

    int getVideoWidth();

    void mute();
}

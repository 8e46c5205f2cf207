/*
 * Callback contract for playback status, progress against a total, and start duration.
 */
package app.media.callback;

/**
 * 播放监听
 */
public interface PlayListener {

    void onStatus(int status);

    void onPlayProgress(int progress,int all);

    void onPlayStart(int duration);
}

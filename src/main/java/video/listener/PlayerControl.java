/*
 * Control contract for a player view: data source, size, volume, start, stop and seek, plus the
 * current path and two progress hooks that take position, duration and buffer percent.
 */
package video.listener;

public interface PlayerControl {
    void setVolume(int volume);

    void start();

    void setSize(int videoWidth, int videoHeight);

    void setDataSource(int src, String url);

    void stop();

    void seekTo(long positon);

    String getCurrentPlayPath();

    void updateProgress(long progress, long duration, int bufferedPercent);

    void onProgress(long progress, long duration, int bufferedPercent);
}

/*
 * Base callback whose methods all do nothing by default, and getPlayPath returns null.
 */
package video.listener;

public abstract class PlaybackCallback {

    public String getPlayPath() {
        return null;
    }

    public void onStateChanged(int state) {
    }

    public void onProgress(long progress, long duration, int bufferedPercent) {
    }
}

/*
 * A singleton holding two plain flags, playing and muted, both false until set.
 */
package video.manager;

public class PlayerFlags {
    public static PlayerFlags instance;

    public static PlayerFlags getInstance(){
        synchronized (PlayerFlags.class) {
            synchronized (PlayerFlags.class) {
                if (instance == null) {
                    instance = new PlayerFlags();
                }
            }
            return instance;
        }
    }

    public boolean playing;
    public boolean muted;

    public boolean isPlaying() {
        return playing;
    }

    public void setMuted(boolean active) {
        this.muted = active;
    }

    public void setPlaying(boolean active) {
        this.playing = active;
    }

    public boolean isMuted() {
        return muted;
    }
}

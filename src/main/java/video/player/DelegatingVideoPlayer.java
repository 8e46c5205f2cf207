/*
 * Forwards VideoPlayer calls to one static delegate and keeps some player settings of its own, so
 * callers can use one shared object whether or not a real player is attached. Each forwarding
 * method checks the delegate for null first. Without a delegate, isPrepared and applyMute return
 * true, isPlaying and isBuffering return false, and the numeric getters return 0. Volume,
 * full-screen, silent and looping flags are kept in instance fields. The delegate and the current
 * URL are static fields.
 */
package video.player;

public final class DelegatingVideoPlayer implements VideoPlayer {
    /**
     * Created lazily with double-checked locking; volatile makes the fully built object visible to
     * threads that skip the lock.
     */
    public volatile static DelegatingVideoPlayer instance;
    /**
     * Static and replaced by setDelegate without locking; while it is null every forwarding call
     * does nothing or returns its fallback.
     */
    public static VideoPlayer delegate;
    public int volume = 0;
    public boolean silent;
    public boolean fullScreen;
    public boolean looping;

    /**
     * Only stored and returned here; nothing in this class passes it to the delegate.
     */
    public static String currentUrl;

    public static DelegatingVideoPlayer getInstance() {
        if (instance == null) {
            synchronized (DelegatingVideoPlayer.class) {
                if (instance == null) {
                    instance = new DelegatingVideoPlayer();
                }
            }
        }
        return instance;
    }

    public void setDelegate(VideoPlayer videoPlayer) {
        delegate = videoPlayer;
    }

    /**
     * Records the flag even without a delegate, and returns the static instance field rather than
     * this, so chained calls reach the singleton.
     */
    @Override
    public DelegatingVideoPlayer setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (delegate != null) {
            delegate.setFullScreen(fullScreen);
        }
        return DelegatingVideoPlayer.instance;
    }

    @Override
    public boolean isPrepared() {
        if (delegate != null) {
            return delegate.isPrepared();
        }
        return true;
    }

    @Override
    public void prepare() {
        if (delegate != null) {
            delegate.prepare();
        }
    }

    @Override
    public boolean isPlaying() {
        if (delegate != null) {
            return delegate.isPlaying();
        }
        return false;
    }

    @Override
    public void setSilent(boolean silent) {
        // Stored only; unlike setVolume, the delegate is not told.
        this.silent = silent;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public void setVolume(int volume) {
        // Kept locally before forwarding, so getVolume returns the last requested value even if no
        // delegate was set at the time.
        this.volume = volume;
        if (delegate != null) {
            delegate.setVolume(volume);
        }
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void setLooping(boolean looping) {
        // Stored only, not forwarded to the delegate.
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    @Override
    public boolean applyMute(boolean mute) {
        if (delegate != null) {
            return delegate.applyMute(mute);
        }
        return true;
    }

    public String getCurrentUrl(){
        return currentUrl;
    }

    public void setCurrentUrl(String url){
        currentUrl = url;
    }


    @Override
    public void play() {
        if (delegate != null) {
            delegate.play();
        }
    }

    @Override
    public void seekTo(long msec) {
        if (delegate != null) {
            delegate.seekTo(msec);
        }
    }

    @Override
    public void pause() {
        if (delegate != null) {
            delegate.pause();
        }
    }

    @Override
    public void onPause() {
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void setAudioFocus(boolean mute) {
        if (delegate != null) {
            delegate.setAudioFocus(mute);
        }
    }

    @Override
    public void reset2() {
        if (delegate != null) {
            delegate.reset2();
        }
    }

    @Override
    public void setKeepScreenOn(boolean onScreen) {
        if (delegate != null) {
            delegate.setKeepScreenOn(onScreen);
        }
    }

    @Override
    public void release2() {
        if (delegate != null) {
            delegate.release2();
        }
    }

    @Override
    public void stop() {
        if (delegate != null) {
            delegate.stop();
        }
    }

    /**
     * Mutes through setAudioFocus(true) on the delegate, not applyMute, and changes no local flag.
     */
    @Override
    public void mute() {
        if (delegate != null) {
            delegate.setAudioFocus(true);
        }
    }

    @Override
    public boolean isBuffering() {
        if (delegate != null) {
            return delegate.isBuffering();
        }
        return false;
    }

    @Override
    public int getBufferPercent() {
        if (delegate != null) {
            return delegate.getBufferPercent();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition2() {
        if (delegate != null) {
            return delegate.getCurrentPosition2();
        }
        return 0;
    }

    @Override
    public long getDuration3() {
        if (delegate != null) {
            return delegate.getDuration3();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (delegate != null) {
            return delegate.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (delegate != null) {
            return delegate.getVideoWidth();
        }
        return 0;
    }
}

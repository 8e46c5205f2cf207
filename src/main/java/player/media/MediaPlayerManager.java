/*
 * Plays one URL at a time through a single shared Android MediaPlayer, draws it onto a TextureView
 * surface, and reports each state change and progress tick through a static PlayerControl
 * callback. startPlaybackAt checks the network and audio focus, builds the MediaPlayer with this
 * object as every listener, and prepares it asynchronously. onPrepared then attaches the surface,
 * starts playback and applies any pending start position. The static playState code is rewritten
 * by pause, play, seekTo and the MediaPlayer callbacks, and reset2 reads it back through
 * getBufferPercent to decide whether to pause, resume or restart. The teardown paths
 * setAudioFocus, setKeepScreenOn and prepare stop the timer, free the surface, give up audio focus
 * and the Wi-Fi lock, and release the window manager; prepare also clears the singleton, so the
 * next getInstance builds a new manager.
 */
package player.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.video.player.libs.base.BaseVideoPlayer;
import com.video.player.libs.view.VideoTextureView;

import video.util.AppEnvironment;
import app.util2.Logger;

import video.listener.PlayerControl;
import app.audio.AudioFocusHelper;
import video.player.DelegatingVideoPlayer;
import video.player.PlayerThreadPool;
import video.player.VideoPlayer;
import video.player.VideoWindowManager;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Custom video player manager for Android MediaPlayer.
 * Handles lifecycle, playback control and surface management.
 */
public final class MediaPlayerManager implements
        VideoPlayer,
        TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Tag passed to every Logger call in this class.
     */
    public static final String TAG = "SMediaPlayer";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object;
     * prepare sets it back to null.
     */
    public static volatile MediaPlayerManager instance;
    /**
     * Static, so it outlives a discarded instance; each state change is pushed through
     * setDataSource(playState, message), with a null message unless startPlaybackAt has text to
     * report.
     */
    public static PlayerControl callback;
    /**
     * Keeps the last non-null context given to startPlaybackAt; reset2 and restartAt pass null or
     * this stored value, so they depend on it still being set.
     */
    public static Context appContext;

    /**
     * Last URL requested; reset2, restartAt and release2 replay it, and prepare clears it.
     */
    public String url;
    /**
     * Null whenever no player exists; only startPlaybackAt creates one.
     */
    public MediaPlayer mediaPlayer;
    public BaseVideoPlayer auxPlayer;

    public BaseVideoPlayer overlayPlayer;
    /**
     * View that receives the frames; attachTextureView sets it and releaseSurface detaches it and
     * removes it from its parent.
     */
    public VideoTextureView textureView;
    /**
     * Wraps surfaceTexture; it is rebuilt in onPrepared and onSurfaceTextureAvailable and released
     * before being replaced.
     */
    public Surface surface;
    /**
     * Kept across view re-creation so a new view can reuse the same texture; releaseSurface nulls
     * it.
     */
    public SurfaceTexture surfaceTexture;

    public BaseVideoPlayer controlPlayer;
    public BaseVideoPlayer secondaryPlayer;

    /**
     * Non-null exactly while the progress timer runs; startTimer and stopTimer use it as the
     * running flag.
     */
    public ProgressTask progressTask;
    public Timer timer;
    /**
     * Counts 100 ms ticks so ProgressTask can act on every tenth one; stopTimer resets it.
     */
    public long tickCount = 0L;

    // 0 idle, 1 preparing, 2 buffering, 3 playing, 4 paused, 5 start requested,
    // 6 seeking, 7 on mobile network, 8 error, 9 released
    public static int playState;

    /**
     * Shared by all instances; startPlaybackAt creates it lazily and prepare releases it and sets
     * it to null.
     */
    public static AudioFocusHelper audioFocusHelper;
    /**
     * Recreated on each startPlaybackAt with a non-null context, acquired just before
     * prepareAsync, and released on completion, error and teardown.
     */
    public static WifiManager.WifiLock wifiLock;
    /**
     * Offset in milliseconds that onPrepared seeks to once and then resets to 0.
     */
    public int startPosition;

    public int videoWidth;
    public int videoHeight;
    /**
     * Latest percentage from onBufferingUpdate, sent with every progress tick; each release path
     * sets it back to 0.
     */
    public int bufferPercent;

    public MediaPlayerManager() {
        // Registering here means the first getInstance call also makes DelegatingVideoPlayer
        // forward its calls to this manager.
        DelegatingVideoPlayer.getInstance().setDelegate(this);
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
     * check inside the lock stops two threads from each building a manager.
     */
    public static MediaPlayerManager getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerManager.class) {
                if (instance == null) {
                    instance = new MediaPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Disconnect MediaPlayer from TextureView surface.
     */
    private void releaseSurface() {
        if (textureView != null) {
            // The listener is cleared before the view is removed, so detaching the view sends no
            // more surface callbacks to this manager.
            textureView.setSurfaceTextureListener(null);
            ViewParent parent = textureView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(textureView);
            }
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Dropping the texture makes the next onSurfaceTextureAvailable adopt a fresh one instead
        // of reattaching the old one.
        surfaceTexture = null;
    }

    /**
     * Release MediaPlayer resources and abandon audio focus.
     */
    private void releaseMediaPlayer() {
        // Frees only the player, focus and lock; playState and the timer are left for the caller
        // to set.
        try {
            if (mediaPlayer != null) {
                // stop is called only while playing, and reset comes before release; any
                // RuntimeException is caught so the finally block still runs.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Runs even when there was no player or release threw.
            bufferPercent = 0;
            if (audioFocusHelper != null) {
                audioFocusHelper.abandonFocus();
            }
            releaseWifiLock();
        }
    }

    private void releaseWifiLock() {
        // The isHeld check skips releasing a lock that is not held, which WifiLock would reject
        // with an exception.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Start progress timer if not already running.
     */
    private void startTimer() {
        // The null check makes repeated calls no-ops; the task runs at once and then every 100 ms.
        if (progressTask == null) {
            timer = new Timer();
            progressTask = new ProgressTask();
            timer.schedule(progressTask, 0L, 100L);
        }
    }

    /**
     * Stop progress timer and reset tick count.
     */
    private void stopTimer() {
        // Both the task and its Timer thread are cancelled; resetting tickCount restarts the
        // every-tenth-tick schedule.
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        tickCount = 0L;
    }

    /**
     * Toggles playback according to the current state.
     */
    @Override
    public void reset2() {
        // Switches on the playState code: 1, 2, 3 and 5 pause, 4 requests focus again and resumes,
        // 0 and 8 restart from the stored URL, and 6, 7 and 9 do nothing.
        switch (getBufferPercent()) {
            case 1:
            case 2:
                pause();
                break;
            case 4:
                if (audioFocusHelper != null) {
                    audioFocusHelper.requestFocus(null);
                }
                play();
                break;
            case 3:
            case 5:
                pause();
                break;
            case 0:
            case 8:
                // The null context makes startPlaybackAt reuse appContext and the existing Wi-Fi
                // lock.
                startPlayback(url, null);
                break;
        }
    }

    /**
     * Releases the player and the surface.
     * @param restore true to end in the idle state, false to end in the released state
     */
    @Override
    public void setAudioFocus(boolean restore) {
        // Progress ticks stop before the player is torn down.
        stopTimer();
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            bufferPercent = 0;
            releaseSurface();
            if (audioFocusHelper != null) {
                audioFocusHelper.abandonFocus();
            }
            releaseWifiLock();
            // Example: setAudioFocus(true) leaves state 0, so reset2 would restart from url; false
            // leaves 9, which reset2 ignores.
            playState = restore ? 0 : 9;
            if (callback != null) {
                callback.setDataSource(playState, null);
            }
            // Inside finally, so the window and the control player are released even if releasing
            // the player threw.
            VideoWindowManager.getInstance().release();
            if (controlPlayer != null) {
                controlPlayer.reset();
                controlPlayer = null;
            }
        }
    }

    /**
     * Resets the player unconditionally and releases the window.
     */
    @Override
    public void mute() {
        // Passing true skips the window-showing check in setKeepScreenOn, forcing a full release
        // back to state 0.
        setKeepScreenOn(true);

        VideoWindowManager.getInstance().release();
        if (controlPlayer != null) {
            controlPlayer.reset();
            controlPlayer = null;
        }
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getBufferPercent() {
        // Returns the playState code, not the bufferPercent field; reset2 and seekTo rely on this.
        return playState;
    }

    @Override
    public boolean isBuffering() {
        // True for states 1 to 5 with a live player; onPause and release2 use it to decide whether
        // to act.
        return mediaPlayer != null && (playState == 1 ||
                playState == 2 ||
                playState == 3 ||
                playState == 4 ||
                playState == 5);
    }

    /**
     * True if a MediaPlayer exists and playback is requested, playing or buffering.
     */
    @Override
    public boolean isPlaying() {
        // Narrower than isBuffering: only 2, 3 and 5; the audio-focus listener reports this value.
        return mediaPlayer != null && (playState == 5 ||
                playState == 3 ||
                playState == 2);
    }

    /**
     * Re-sends the current state with no message.
     */
    public void notifyState() {
        if (callback != null) {
            callback.setDataSource(playState, null);
        }
    }

    public BaseVideoPlayer getSecondaryPlayer() {
        return secondaryPlayer;
    }

    public BaseVideoPlayer getAuxPlayer() {
        return auxPlayer;
    }

    public BaseVideoPlayer getOverlayPlayer() {
        return overlayPlayer;
    }

    public VideoTextureView getTextureView() {
        return textureView;
    }

    public BaseVideoPlayer getControlPlayer() {
        return controlPlayer;
    }

    /**
     * @param i how much percent is buffered
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int i) {
        Logger.debug(TAG, "onBufferingUpdate,percent:" + i);
        // The percentage reaches the callback through setVolume and is also kept for the progress
        // ticks.
        bufferPercent = i;
        if (callback != null) {
            callback.setVolume(i);
        }
    }

    /**
     * Playback completed.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug(TAG, "onCompletion");
        // State 0 lets reset2 restart from url; the player itself is kept, and only the timer and
        // the Wi-Fi lock are released.
        playState = 0;
        stopTimer();
        releaseWifiLock();
        if (callback != null) {
            callback.setDataSource(playState, null);
        }
    }

    /**
     * MediaPlayer error handler.
     * Live streams cannot fast-forward/rewind.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debug(TAG, "onError,what:" + what + ",extra:" + extra);
        // Integer.MIN_VALUE is only logged, and the player and state stay as they are.
        if (what == Integer.MIN_VALUE) {
            Logger.error(TAG, "直播流，无法快进快退！");
            return false;
        } else {
            // Any other error frees the player and sets state 8, so reset2 will restart playback.
            stopTimer();
            releaseMediaPlayer();
            playState = 8;
            if (callback != null) {
                callback.setDataSource(playState, null);
            }
            return false;
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // -1 means no state change: buffering start gives 2, buffering end or first rendered frame
        // gives 3, and other info codes are ignored.
        int state = -1;
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            state = 2;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END ||
                what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            state = 3;
        }
        if (state > -1) {
            playState = state;
            if (callback != null) {
                callback.setDataSource(playState, null);
            }
        }
        return false;
    }

    /**
     * Activity onPause handler.
     * Clears the silent flag if set, otherwise pauses unless the window is showing.
     */
    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        // The silent flag is used up by one onPause: that call only clears it and leaves playback
        // alone.
        if (DelegatingVideoPlayer.getInstance().isSilent()) {
            DelegatingVideoPlayer.getInstance().setSilent(false);
        } else {
            // Playback continues while the window manager is showing.
            if (!VideoWindowManager.getInstance().isShowing() && isBuffering()) {
                Logger.debug(TAG, "onPause");
                pause();
            }
        }
    }

    /**
     * Begin playback.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug(TAG, "onPrepared");
        // A new Surface is built over the held texture, and the old one is released first, so the
        // player draws to the current texture.
        if (surfaceTexture != null) {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            surface = new Surface(surfaceTexture);
            mp.setSurface(surface);
        }
        // If pause ran during preparation, the state is 4 and the prepared player is not started.
        if (playState != 4) {
            mp.start();
        }
        // Example: restartAt(15000) stores 15000, so playback seeks to 15000 ms once; zeroing it
        // means a later prepare starts from the beginning.
        if (startPosition > 0) {
            mp.seekTo(startPosition);
            startPosition = 0;
        }
    }

    /**
     * Seek completion handler.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.debug(TAG, "onSeekComplete");
        // A seek while paused finishes without restarting the timer or leaving state 4.
        if (playState != 4) {
            startTimer();
            playState = 3;
            if (callback != null) {
                callback.setDataSource(playState, null);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int i, int i1) {
        Logger.debug(TAG, "onSurfaceTextureAvailable-->width:" + i + ",height:" + i1);
        // The first texture is adopted and given to any existing player; if none exists yet,
        // onPrepared attaches it.
        if (surfaceTexture == null) {
            surfaceTexture = st;
            if (mediaPlayer != null) {
                surface = new Surface(surfaceTexture);
                mediaPlayer.setSurface(surface);
            }
        } else {
            // A later view gets the held texture, so video continues on the same texture without a
            // new Surface.
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    /**
     * @return true to let the SurfaceTexture be released, which happens only
     * when no SurfaceTexture is held for reattaching.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        Logger.debug(TAG, "onSurfaceTextureDestroyed");
        // False keeps the texture alive for reattaching to a new view.
        return surfaceTexture == null;
    }

    /**
     * Surface size changed; only logged.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int i, int i1) {
        Logger.debug(TAG, "onSurfaceTextureSizeChanged-->width:" + i + ",height:" + i1);
    }

    /**
     * Video resolution changed.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The size is stored and passed on to the view.
        videoWidth = width;
        videoHeight = height;
        if (textureView != null) {
            textureView.setSize(videoWidth, videoHeight);
        }
    }

    public void clearCallback() {
        // Static field, so clearing it silences every instance.
        callback = null;
    }

    /**
     * Pauses playback.
     */
    @Override
    public void pause() {
        // Even without a player this sets state 4 and notifies, which stops a player that is still
        // preparing from starting in onPrepared.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (RuntimeException e) {

        } finally {
            stopTimer();
            playState = 4;
            if (callback != null) {
                callback.setDataSource(playState, null);
            }
        }
    }

    /**
     * Starts playback.
     */
    @Override
    public void play() {
        // Already playing, preparing or start-requested: nothing to do.
        if (playState == 3 || playState == 1 || playState == 5) {
            return;
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (RuntimeException e) {
            // the state is updated below either way
        } finally {
            // State 5 and the timer are set only when a player exists; errors from start are
            // ignored.
            if (mediaPlayer != null) {
                playState = 5;
                if (callback != null) {
                    callback.setDataSource(playState, null);
                }
                startTimer();
            }
        }
    }

    /**
     * Seeks when the duration is known.
     */
    @Override
    public void seekTo(long currentTime) {
        // A duration of 0 (no player, or an exception from getDuration) skips the seek entirely.
        if (getDuration3() > 0L) {
            Logger.debug(TAG, "seekTo-->currentTime:" + currentTime);
            try {
                if (mediaPlayer != null) {
                    // State 6 is shown unless the player is paused, so a seek while paused stays
                    // paused.
                    if (MediaPlayerManager.getInstance().getBufferPercent() != 4) {
                        playState = 6;
                        if (callback != null) {
                            callback.setDataSource(playState, null);
                        }
                    }
                    // From API 26 the seek goes to the closest frame; older levels use the int
                    // overload, where the cast keeps only the low 32 bits of the time.
                    if (Build.VERSION.SDK_INT >= 26) {
                        mediaPlayer.seekTo(currentTime, MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mediaPlayer.seekTo((int) currentTime);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void setAuxPlayer(BaseVideoPlayer auxPlayer) {
        this.auxPlayer = auxPlayer;
    }

    public void setOverlayPlayer(BaseVideoPlayer overlayPlayer) {
        this.overlayPlayer = overlayPlayer;
    }

    public void setControlPlayer(BaseVideoPlayer controlPlayer) {
        this.controlPlayer = controlPlayer;
    }

    public void attachTextureView(VideoTextureView textureView) {
        // The view must be non-null; registering the listener is what sends its surface callbacks
        // here.
        this.textureView = textureView;
        this.textureView.setSurfaceTextureListener(this);
    }

    @Override
    public boolean isPrepared() {
        // With an overlay player, prepare runs and true is returned only if backPressed returns
        // true; false means nothing was released. Without one, it always tears down and returns
        // true.
        boolean isVoice = false;
        if (overlayPlayer != null) {
            isVoice = overlayPlayer.backPressed();
            if (isVoice) {
                prepare();
            }
            return isVoice;
        }
        prepare();
        return true;
    }

    @Override
    public boolean applyMute(boolean prepared) {
        // Same pattern as isPrepared, but releases through mute and only when prepared is true.
        boolean isVoice = false;
        if (overlayPlayer != null) {
            isVoice = overlayPlayer.backPressed();
            if (isVoice && prepared) {
                mute();
            }
            return isVoice;
        }
        if (prepared) {
            mute();
        }
        return true;
    }

    /**
     * @return the duration, or 0 without a player
     */
    @Override
    public long getDuration3() {
        try {
            // An exception from a player in the wrong state is turned into 0.
            return mediaPlayer != null ? mediaPlayer.getDuration() : 0L;
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    public void setSecondaryPlayer(BaseVideoPlayer secondaryPlayer) {
        this.secondaryPlayer = secondaryPlayer;
    }

    @Override
    public DelegatingVideoPlayer setFullScreen(boolean fullScreen) {
        if (mediaPlayer != null) {
            // Sets looping only on an existing player; new players take
            // DelegatingVideoPlayer.isFullScreen instead.
            mediaPlayer.setLooping(fullScreen);
        }
        return DelegatingVideoPlayer.getInstance();
    }

    @Override
    public void release2() {
        Logger.debug(TAG, "onResume");
        // play returns early for 1, 3 and 5, so this resumes only from state 2 or 4.
        if (!TextUtils.isEmpty(url) && isBuffering()) {
            play();
        }
    }

    @Override
    public void setKeepScreenOn(boolean restart) {
        // With restart false and the window showing, playback continues; otherwise it is a full
        // release ending in state 0.
        if (!restart && VideoWindowManager.getInstance().isShowing()) {
            return;
        }
        stopTimer();
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            bufferPercent = 0;
            releaseSurface();
            if (audioFocusHelper != null) {
                audioFocusHelper.abandonFocus();
            }
            releaseWifiLock();
            playState = 0;
            if (callback != null) {
                callback.setDataSource(playState, null);
            }
            VideoWindowManager.getInstance().release();
            if (controlPlayer != null) {
                controlPlayer.reset();
                controlPlayer = null;
            }
        }
    }

    public void setCallback(PlayerControl callback) {
        // Writes the static field, shared by all instances.
        MediaPlayerManager.callback = callback;
    }

    /***
     * 开始播放
     *
     * @param url     拉流地址
     * @param context 上下文
     */
    public void startPlayback(String url, Context context) {
        // Starts from position 0.
        startPlaybackAt(url, context, 0);
    }

    public void startPlaybackAt(String url, Context context, int startPosition) {
        // An empty URL reports state 0 with a message and also calls stop on the callback.
        if (TextUtils.isEmpty(url)) {
            playState = 0;
            if (callback != null) {
                callback.setDataSource(playState, "播放地址为空");
                callback.stop();
            }
            return;
        }
        // Duplicate requests are ignored only while the same URL is preparing; any other state
        // restarts it.
        if (playState == 1 && url.equals(this.url)) {
            Logger.debug(TAG, "startVideoPlayer-->重复调用");
            return;
        }
        this.startPosition = startPosition;
        this.url = url;
        // A non-null context replaces appContext and the Wi-Fi lock, releasing the old lock first.
        if (context != null) {
            appContext = context;
            if (appContext != null) {
                releaseWifiLock();
                WifiManager wm = (WifiManager) appContext
                        .getApplicationContext().getSystemService(
                                Context.WIFI_SERVICE);
                wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL,
                        "MUSIC_LOCK");
            }
        }

        // The old player is freed before the checks, so a start that is turned down leaves no
        // player behind.
        releaseMediaPlayer();
        // No network gives state 0; a network other than Wi-Fi gives state 7 unless
        // DelegatingVideoPlayer is looping.
        if (AppEnvironment.getInstance().isNetworkConnected(appContext)) {
            if (!AppEnvironment.getInstance().isWifiConnected(appContext) && !DelegatingVideoPlayer.getInstance().isLooping()) {
                playState = 7;
                if (callback != null) {
                    callback.setDataSource(playState, "正在使用移动网络");
                }
                return;
            }

            startTimer();
            if (audioFocusHelper == null) {
                // Needs appContext to be non-null; the helper is built once and reused.
                audioFocusHelper = new AudioFocusHelper(appContext.getApplicationContext());
            }
            // A return of 1 is taken as focus granted; the listener pauses on loss and plays on
            // gain.
            if (audioFocusHelper.requestFocus(new AudioFocusHelper.FocusListener() {
                @Override
                public void onFocusLoss() {
                    MediaPlayerManager.this.pause();
                }

                @Override
                public void onFocusGain() {
                    MediaPlayerManager.this.play();
                }

                @Override
                public boolean isPlaying() {
                    return MediaPlayerManager.this.isPlaying();
                }
            }) == 1) {
                // State 1 is set before the player exists, so the duplicate check above applies
                // for the whole preparation.
                playState = 1;
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnBufferingUpdateListener(this);
                    mediaPlayer.setOnSeekCompleteListener(this);
                    mediaPlayer.setOnErrorListener(this);
                    mediaPlayer.setOnInfoListener(this);
                    mediaPlayer.setOnVideoSizeChangedListener(this);
                    mediaPlayer.setLooping(DelegatingVideoPlayer.getInstance().isFullScreen());
                    // Holds a partial wake lock during playback, which needs the WAKE_LOCK
                    // permission.
                    mediaPlayer.setWakeMode(appContext, PowerManager.PARTIAL_WAKE_LOCK);
                    // setDataSource(String, Map) is called through reflection with null headers; a
                    // failed lookup or call ends in the catch below with state 8.
                    Method method = MediaPlayer.class.getDeclaredMethod("setDataSource", String.class, Map.class);
                    Logger.error(TAG, "startVideoPlayer-->,PATH:" + this.url);
                    method.invoke(mediaPlayer, this.url, null);
                    if (callback != null) {
                        callback.setDataSource(playState, "播放准备中");
                    }
                    if (wifiLock != null) {
                        // The lock is acquired only after the data source is set.
                        wifiLock.acquire();
                    }
                    // Asynchronous: onPrepared continues the start, or onError reports a failure.
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    // mediaPlayer stays assigned here; the next startPlaybackAt releases it first.
                    e.printStackTrace();
                    Logger.error(TAG, "startPlay-->Exception--e:" + e.getMessage());
                    playState = 8;
                    if (callback != null) {
                        callback.setDataSource(playState, "播放失败，" + e.getMessage());
                    }
                }
            } else {
                playState = 8;
                if (callback != null) {
                    callback.setDataSource(playState, "未成功获取音频输出焦点");
                }
            }
        } else {
            playState = 0;
            if (callback != null) {
                callback.setDataSource(playState, "网络未连接");
            }
        }
    }

    @Override
    public long getCurrentPosition2() {
        try {
            // Returns 0 when there is no player or the call throws.
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0L;
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void setVolume(int volume) {
        if (textureView != null) {
            // The int is passed to the view's setVideoDisplayType.
            textureView.setVideoDisplayType(volume);
        }
    }

    public void restartAt(long startPosition) {
        if (!TextUtils.isEmpty(url)) {
            // Replays the stored URL with the stored context; the long position is cast to int.
            startPlaybackAt(url, appContext, (int) startPosition);
        }
    }

    /**
     * 释放所有资源，可做深度销毁
     */
    @Override
    public void prepare() {
        Logger.debug(TAG, "onDestroy");
        // Nothing is released while the window manager is showing.
        if (VideoWindowManager.getInstance().isShowing()) {
            return;
        }

        // The focus helper is released and set to null, so the next start builds a new one.
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonFocus();
            audioFocusHelper.release();
            audioFocusHelper = null;
        }
        stopTimer();
        releaseWifiLock();
        releaseSurface();
        bufferPercent = 0;
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonFocus();
        }

        VideoWindowManager.getInstance().release();
        if (controlPlayer != null) {
            controlPlayer.reset();
            controlPlayer = null;
        }
        appContext = null;
        url = null;
        // The next getInstance builds a new manager, which registers itself as the delegate again;
        // the static callback, playState and Wi-Fi lock stay as they are.
        instance = null;
        DelegatingVideoPlayer.getInstance().setSilent(false);

        if (secondaryPlayer != null) {
            secondaryPlayer.reset();
            secondaryPlayer = null;
        }
        if (overlayPlayer != null) {
            overlayPlayer.reset();
            overlayPlayer = null;
        }
        if (auxPlayer != null) {
            auxPlayer.reset();
            auxPlayer = null;
        }
        if (controlPlayer != null) {
            controlPlayer.reset();
            controlPlayer = null;
        }

        if (mediaPlayer != null) {
            // The player is stopped and released on a PlayerThreadPool thread, which reads the
            // field when the task runs.
            PlayerThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void setSilent(boolean silent) {
    }

    @Override
    public void setLooping(boolean looping) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }

    /**
     * Reports playback progress every 100 ms, and every tenth tick a second update.
     */
    public class ProgressTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread; the local copy means the player cannot become null partway
            // through a tick.
            tickCount++;
            MediaPlayer mp = mediaPlayer;
            try {
            //用于进度条
            if (callback != null) {
                // Every 100 ms onProgress gets position, duration and buffer percent, or -1 and -1
                // when not playing.
                if (mp != null && mp.isPlaying()) {
                    callback.onProgress(mp.getCurrentPosition(), mp.getDuration(), bufferPercent);
                } else
                    callback.onProgress(-1L, -1L, bufferPercent);
            }
            // Every tenth tick, about once a second, updateProgress also gets the position plus
            // 500 ms; for example, position 3200 is sent as 3700.
            if (tickCount % 10L == 0L) {
                if (callback != null) {
                    if (mp != null && mp.isPlaying()) {
                        callback.updateProgress(mp.getCurrentPosition() + 500, mp.getDuration(), bufferPercent);
                    } else
                        callback.updateProgress(-1L, -1L, bufferPercent);
                }

            }
            } catch (IllegalStateException e) {
                // Catching IllegalStateException keeps the task from throwing when the player is
                // in a bad state, which would end the Timer thread.
                e.printStackTrace();
            }
        }
    }

}

// Stand-in for the KSY media player SDK (a device/service, not rebuilt): a TextureView player that plays nothing and reports its states.
package com.ksyun.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * prepareAsync checks that the source exists (local file, app asset, content URI) or answers (http/https);
 * if so OnPrepared fires, otherwise OnError. Nothing is decoded or drawn. The duration is 0 (unknown) unless a
 * test supplied one with {@link #setMediaDuration}; with a duration, the position advances while playing and
 * OnCompletion fires at the end.
 */
public class KSYTextureView extends TextureView implements IMediaPlayer {
    /**
     * Unlike the SDK player, this class never decodes or draws anything; it only walks its state
     * machine and fires listeners on the main looper.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, Long> DURATIONS = new HashMap<>();

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR, END }

    private State state = State.IDLE;
    private String source;
    private int generation;
    private long duration;
    private long basePosition;
    private long startedAt;
    private boolean looping;
    private int videoScalingMode;
    private int rotateDegree;
    private boolean muted;
    private float bufferTimeMax;
    private int connectTimeoutSec = 10;
    private int readTimeoutSec = 30;
    private final Runnable completion = this::onReachedEnd;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    /**
     * OnVideoSizeChanged, OnInfo and OnBufferingUpdate never fire here, because nothing is
     * decoded, whereas the SDK player reports size, buffering and info events while playing.
     */
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSYTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ---- listeners ----

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    // ---- settings (kept) ----

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setVideoScalingMode(int mode) {
        this.videoScalingMode = mode;
    }

    public void setRotateDegree(int degree) {
        this.rotateDegree = degree;
    }

    /** 1 mutes the sound, 0 turns it back on. */
    public void setPlayerMute(int mute) {
        // The flag is only stored; with no audio it changes nothing, unlike the SDK, where it
        // silences playback.
        this.muted = mute != 0;
    }

    public void setBufferTimeMax(float seconds) {
        this.bufferTimeMax = seconds;
    }

    /** Connection and read timeouts in seconds, used when checking a network source. */
    public void setTimeout(int connectTimeoutSec, int readTimeoutSec) {
        this.connectTimeoutSec = connectTimeoutSec;
        this.readTimeoutSec = readTimeoutSec;
    }

    // ---- life cycle ----

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("empty data source");
        }
        if (state != State.IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        source = path;
        state = State.INITIALIZED;
    }

    public void prepareAsync() {
        if (state != State.INITIALIZED && state != State.STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = State.PREPARING;
        final int gen = ++generation;
        final String src = source;
        final Context context = getContext().getApplicationContext() != null ? getContext().getApplicationContext() : getContext();
        // Unlike the SDK, which streams and decodes the media, a network source only gets a
        // reachability probe on a daemon thread, a HEAD request that falls back to GET on 405; no
        // media data is read.
        if (src.startsWith("http://") || src.startsWith("https://")) {
            final int connect = connectTimeoutSec;
            final int read = readTimeoutSec;
            Thread t = new Thread(() -> {
                final boolean ok = reachable(src, connect, read);
                main.post(() -> prepared(gen, ok, MEDIA_ERROR_IO));
            }, "ksy-stand-in-probe");
            t.setDaemon(true);
            t.start();
        } else {
            final boolean ok = localExists(context, src);
            main.post(() -> prepared(gen, ok, MEDIA_ERROR_IO));
        }
    }

    private void prepared(int gen, boolean ok, int extra) {
        if (gen != generation || state != State.PREPARING) {
            return;
        }
        if (!ok) {
            state = State.ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, extra);
            }
            return;
        }
        state = State.PREPARED;
        Long d;
        synchronized (DURATIONS) {
            d = DURATIONS.get(source);
        }
        // Without a duration registered through setMediaDuration this stays 0, whereas the SDK
        // player reports the media's real length.
        duration = d == null ? 0 : d;
        basePosition = 0;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    private static boolean reachable(String url, int connectSec, int readSec) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(Math.max(1, connectSec), TimeUnit.SECONDS)
                .readTimeout(Math.max(1, readSec), TimeUnit.SECONDS)
                .build();
        try (Response head = client.newCall(new Request.Builder().url(url).head().build()).execute()) {
            if (head.code() != 405) {
                return head.isSuccessful();
            }
        } catch (Exception e) {
            return false;
        }
        try (Response get = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            return get.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean localExists(Context context, String src) {
        try {
            if (src.startsWith("file:///android_asset/")) {
                try (InputStream in = context.getAssets().open(src.substring("file:///android_asset/".length()))) {
                    return true;
                }
            }
            if (src.startsWith("content://") || src.startsWith("android.resource://")) {
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(src))) {
                    return in != null;
                }
            }
            String path = src.startsWith("file://") ? Uri.parse(src).getPath() : src;
            return path != null && path.startsWith("/") && new File(path).isFile() && new File(path).canRead();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void start() {
        if (state == State.COMPLETED) {
            basePosition = 0;
        } else if (state != State.PREPARED && state != State.PAUSED && state != State.STARTED) {
            return;
        }
        if (state != State.STARTED) {
            state = State.STARTED;
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    @Override
    public void pause() {
        if (state == State.STARTED) {
            basePosition = getCurrentPosition();
            state = State.PAUSED;
            main.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() {
        if (state == State.STARTED || state == State.PAUSED || state == State.PREPARED || state == State.COMPLETED) {
            basePosition = getCurrentPosition();
            state = State.STOPPED;
            main.removeCallbacks(completion);
        }
    }

    @Override
    public void reset() {
        generation++;
        main.removeCallbacks(completion);
        state = State.IDLE;
        source = null;
        duration = 0;
        basePosition = 0;
    }

    @Override
    public void release() {
        reset();
        state = State.END;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public boolean isPlaying() {
        return state == State.STARTED;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (state == State.STARTED && duration > 0) {
            // Position comes from the uptime clock rather than a decoder: with basePosition 2000,
            // startedAt 1000 and uptime 4000 it returns 5000, capped at the duration.
            return Math.min(duration, basePosition + SystemClock.uptimeMillis() - startedAt);
        }
        return basePosition;
    }

    /** Nothing is downloaded, so nothing is buffered. */
    public int getBufferPercentage() {
        // Always 0 here, unlike the SDK, which reports how much of the stream is buffered.
        return 0;
    }

    @Override
    public void seekTo(long msec) {
        seekTo(msec, false);
    }

    public void seekTo(long msec, boolean accurate) {
        if (state != State.PREPARED && state != State.STARTED && state != State.PAUSED && state != State.COMPLETED) {
            return;
        }
        // When the duration is unknown (0), every seek lands at 0, unlike the SDK, which seeks
        // into the stream.
        basePosition = Math.max(0, duration > 0 ? Math.min(msec, duration) : 0);
        if (state == State.COMPLETED) {
            state = State.PAUSED;
        }
        if (state == State.STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        final int gen = generation;
        main.post(() -> {
            if (gen == generation && onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(this);
            }
        });
    }

    private void scheduleCompletion() {
        main.removeCallbacks(completion);
        if (duration > 0) {
            main.postDelayed(completion, Math.max(0, duration - basePosition));
        }
    }

    private void onReachedEnd() {
        if (state != State.STARTED) {
            return;
        }
        if (looping) {
            basePosition = 0;
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
            return;
        }
        basePosition = duration;
        state = State.COMPLETED;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    // ---- test hook (not SDK API) ----

    /** Test hook: media at {@code source} lasts {@code durationMs}; players prepared on it report that duration. */
    public static void setMediaDuration(String source, long durationMs) {
        synchronized (DURATIONS) {
            DURATIONS.put(source, durationMs);
        }
    }
}

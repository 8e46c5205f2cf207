/*
 * Plays one audio source at a time through a single shared MediaPlayer and pushes every change of
 * a numeric status to a PlayListener. A play call builds a fresh player, registers this object for
 * all player callbacks and prepares it asynchronously. onPrepared then starts playback and a
 * one-second Timer that reports duration and position from the Timer thread. togglePlayback, start
 * and pause change the status from outside, while onInfo, onCompletion, onError and onSeekComplete
 * change it from player events. Audio focus is requested on each play through a static helper,
 * abandoned on stop and discarded on release.
 */
package app.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.android.comlib.manager.LibApplication;

import app.media.callback.PlayListener;
import app.util2.Logger;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Timer;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    public static final String TAG = "AudioLiteManager";
    public static volatile AudioPlayer instance;
    public MediaPlayer mediaPlayer;
    public PlayListener statusListener;
    public PlayProgressTask progressTask;
    public Timer progressTimer;
    /**
     * Static, so one helper is shared by every AudioPlayer object; play creates it on first use
     * with the application context, and release drops it.
     */
    public static AudioFocusHelper focusHelper;
    // 0 idle/completed, 1 preparing, 2 buffering, 3 playing, 4 paused, 5 error
    public int status = 0;
    public boolean looping;
    /**
     * path and looping are kept so that start and togglePlayback can call play(path, looping)
     * again when there is no player, or when status is 0 or 5.
     */
    public String path;


    public static synchronized AudioPlayer getInstance() {
        if (null == instance) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    private void startProgressTimer() {
        // The null check stops a second call from scheduling a duplicate task; the task runs at
        // once and then every 1000 ms.
        if (progressTask == null) {
            progressTimer = new Timer();
            progressTask = new PlayProgressTask();
            progressTimer.schedule(progressTask, 0, 1000);
        }
    }

    /**
     * Both the task and its Timer are cancelled and nulled, because a cancelled Timer cannot
     * schedule again; the next startProgressTimer therefore builds a new one.
     */
    private void stopProgressTimer() {
        if (null != progressTask) {
            progressTask.cancel();
            progressTask = null;
        }
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }


    public class PlayProgressTask extends java.util.TimerTask {  //WARN:in Timer thread

        @Override
        public void run() {//WARN:in Timer thread
            if (null != statusListener) {
                // Ticks send nothing while idle, paused or in error. getDuration and
                // getCurrentPosition can throw IllegalStateException in some player states, and
                // the catch keeps such a failure from ending the Timer thread.
                if (isActive()) {
                    try {
                        statusListener.onPlayProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }


    /**
     * True only for preparing (1), buffering (2) or playing (3) with a player present. Paused (4)
     * counts as inactive, so a play call while paused replaces the player instead of being
     * ignored.
     */
    public boolean isActive() {
        boolean active = false;
        try {
            if (null != mediaPlayer) {
                active = (status == 1 || status == 3 || status == 2);

            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return active;
    }


    /**
     * stop runs first, so the current listener still receives the final status 0 before it is
     * cleared. Because path is nulled, a later start or toggle reports status 5 until setPath is
     * called again.
     */
    public void release() {
        stop();
        if (null != focusHelper) {
            focusHelper.abandonFocus();
            focusHelper.release();
            focusHelper = null;
        }
        statusListener = null;
        looping = false;
        path = null;

    }

    /**
     * The finally block runs whether or not the player calls throw, so in every case the Timer is
     * cancelled, the player reference is dropped and status 0 is reported. Focus is abandoned, but
     * the helper is kept for the next play.
     */
    public void stop() {
        try {
            if (null != mediaPlayer) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer.reset();
            }
        } catch (RuntimeException e) {

        } catch (Exception e) {
        } finally {
            stopProgressTimer();
            mediaPlayer = null;
            if (focusHelper != null) {
                focusHelper.abandonFocus();
            }
            status = 0;
            if (null != statusListener) {
                statusListener.onStatus(status);
            }
        }

    }

    /**
     * Status becomes 4 even when the player was not playing; during preparation this is what makes
     * onPrepared hold back mp.start.
     */
    public void pause() {
        try {
            if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }

        } catch (RuntimeException e) {

        } finally {
            status = 4;
            if (null != statusListener) {
                statusListener.onStatus(status);
            }
        }

    }

    /**
     * With a player present, playback resumes directly; with none, as after stop, the player is
     * rebuilt from the stored path and looping. When status is already 3 the method returns at
     * once, so no duplicate callback is sent.
     */
    public void start() {
        if (status == 3) return;
        try {
            if (null != mediaPlayer) {
                mediaPlayer.start();
                status = 3;
                if (null != statusListener) {
                    statusListener.onStatus(status);
                }
            } else {
                play(path, looping);
            }
        } catch (RuntimeException e) {

        }
    }

    /**
     * Example: while preparing (1), a toggle calls pause and sets 4. When preparation finishes,
     * onPrepared sees 4 and waits. The next toggle calls start, which resumes the prepared player
     * and reports 3. Status 0 or 5 starts again from the stored path.
     */
    public synchronized void togglePlayback() {
        switch (getStatus()) {
            case 0:
                play(path, looping);
                break;
            case 1:
                pause();
                break;
            case 2:
                pause();
                break;
            case 3:
                pause();
                break;
            case 4:
                start();
                break;
            case 5:
                play(path, looping);
                break;
        }

    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        stopProgressTimer();
        status = 0;
        if (null != statusListener) {
            statusListener.onStatus(status);
        }
    }

    /**
     * Returning false lets MediaPlayer go on to call onCompletion, so status 5 is soon followed by
     * status 0.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopProgressTimer();
        status = 5;
        if (null != statusListener) {
            statusListener.onStatus(status);
        }
        return false;
    }

    /**
     * Buffering start maps to 2, and buffering end or the first rendered video frame maps to 3;
     * any other code leaves status unchanged and sends nothing.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        int stat = -1;
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                stat = 2;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                stat = 3;
                break;
        }
        if (stat > -1) {
            status = stat;
            if (null != statusListener) {
                statusListener.onStatus(status);
            }

        }
        return false;
    }

    /**
     * onPlayStart is sent before the pause check, so the listener learns the duration even when
     * playback is held. When paused, only the Timer starts, and its ticks stay silent until status
     * leaves 4, because isActive excludes that value.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (null != statusListener) {
            statusListener.onPlayStart(mp.getDuration());
        }
        if (status == 4) {
            startProgressTimer();
            return;
        }
        mp.start();
        status = 3;
        if (null != statusListener) {
            statusListener.onStatus(status);
        }
        startProgressTimer();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Every finished seek reports status 3, including a seek issued while paused.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        status = 3;
        if (null != statusListener) {
            statusListener.onStatus(status);
        }

    }


    public AudioPlayer setStatusListener(PlayListener statusListener) {
        this.statusListener = statusListener;
        return instance;
    }
    public int getStatus() {
        return status;
    }

    public AudioPlayer setPath(String path) {
        this.path = path;
        return instance;
    }

    public AudioPlayer setLooping(boolean looping) {
        this.looping = looping;
        return instance;
    }
    public AudioPlayer() {
    }

    /**
     * A null uri reports 5 at once. While the player is active the call is ignored, so switching
     * sources needs stop or pause first. The old player is released before the new one is built,
     * and the listeners are attached before prepareAsync so prepared and error events reach this
     * object. Status 1 is set before prepareAsync so that a pause in between turns it into 4.
     */
    public void play(Uri uri, boolean isLooping) {
        if (uri == null) {
            status = 5;
            if (null != statusListener) {
                statusListener.onStatus(status);
            }
            return;
        }
        if (isActive()) return;
        if (focusHelper == null) {
            focusHelper = new AudioFocusHelper(LibApplication.getInstance().getContext());
        }
        focusHelper.requestFocus(null);
        try {
            if (null != mediaPlayer) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setLooping(isLooping);
            mediaPlayer.setDataSource(LibApplication.getInstance().getContext(), uri);
            status = 1;
            if (null != statusListener) {
                statusListener.onStatus(status);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            status = 5;
            if (null != statusListener) {
                statusListener.onStatus(status);
            }
        }

    }

    /**
     * Follows the same sequence as the Uri overload, except that a null or empty path reports 5.
     * The data source is set through the setDataSource(String, Map) overload, found by reflection
     * and invoked with a null map. A failure to look it up or invoke it lands in the catch and
     * reports 5.
     */
    public void play(String path, boolean isLooping) {
        if (TextUtils.isEmpty(path)) {
            status = 5;
            if (null != statusListener) {
                statusListener.onStatus(status);
            }
            return;
        }
        if (isActive()) return;
        if (focusHelper == null) {
            focusHelper = new AudioFocusHelper(LibApplication.getInstance().getContext());
        }
         focusHelper.requestFocus(null);
        try {
            if (null != mediaPlayer) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setLooping(isLooping);
            Method setDataSource = MediaPlayer.class.getDeclaredMethod("setDataSource",
                    String.class, Map.class);
            Logger.debug(TAG, "startPlay-->:" + "PATH:" + path);
            setDataSource.invoke(mediaPlayer, path, null);
            status = 1;
            if (null != statusListener) {
                statusListener.onStatus(status);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            status = 5;
            if (null != statusListener) {
                statusListener.onStatus(status);
            }
        }
    }

    /**
     * Returns 0 unless the player is playing at this moment, so a paused or preparing player reads
     * as 0.
     */
    public long getDuration2() {
        long duration = 0;
        try {
            if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                duration = mediaPlayer.getDuration();
            }
        } catch (RuntimeException e) {
        }
        return duration;
    }
    /**
     * The long is cast to int, so values above Integer.MAX_VALUE milliseconds wrap. With no player
     * nothing happens, and any RuntimeException is swallowed.
     */
    public void seekTo(long progress) {
        try {
            if (null != mediaPlayer) {
                mediaPlayer.seekTo((int) progress);
            }
        } catch (RuntimeException e) {
        }
    }

}

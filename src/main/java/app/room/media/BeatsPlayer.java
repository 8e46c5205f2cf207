/*
 * Plays a short click sound on a fixed-period Timer to mark a tempo, using one shared MediaPlayer
 * held by a lazily created singleton. startBeats turns beats per minute into a timer period, and
 * each tick calls playUri, which rewinds the sound if it is still playing or builds a new player
 * that starts itself once prepareAsync completes. Audio focus is requested before each new player
 * and abandoned whenever the player is released. stop tears down the timer, player and focus
 * helper together.
 */
package app.room.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.comlib.manager.LibApplication;

import app.audio.AudioFocusHelper;
import app.manager.DataFactory;
import app.util2.AppUtils;
import app.util2.Logger;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BeatsPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private final static String TAG = "BeatsManager";

    private MediaPlayer player;
    /**
     * Static, so it outlives release(); only stop() releases and clears it.
     */
    private static AudioFocusHelper soundEffectPlayer;

    private volatile static BeatsPlayer instance;

    private Timer timer;
    private BeatsTimerTask timerTask;

    public static synchronized BeatsPlayer getInstance() {
        synchronized (BeatsPlayer.class) {
            if (instance == null) {
                instance = new BeatsPlayer();
            }
        }
        return instance;
    }

    private void cancelTimers() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void startBeats(String beats){
        Logger.log(TAG,"start-->beats:"+beats);
        // "0" stops the ticking and the sound. Otherwise the period is 60000 ms divided by the
        // beats, with integer division: 120 gives 500 ms, 90 gives 666 ms.
        if("0".equals(beats)){
            cancelTimers();
            release();
        }else{
            long time = 60000 / AppUtils.getInstance().parseInt(beats);
            // Has no effect while a timer already runs, so a new tempo only applies after a "0" or
            // stop() has cancelled the old timer.
            scheduleTimer(time);
        }
    }

    /**
     * Stops and frees the player, catching runtime errors from a player in a bad state, and in
     * every case clears the field and abandons focus so the next play starts fresh.
     */
    public synchronized void release() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player.reset();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            player = null;
            if (soundEffectPlayer != null) {
                soundEffectPlayer.abandonFocus();
            }
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            mp.start();
        }
    }

    private void scheduleTimer(long time) {
        if (timerTask == null) {
            timer = new Timer();
            timerTask = new BeatsTimerTask();
            // First tick after 1 ms, then one every time ms.
            timer.schedule(timerTask, 1,time);
        }
    }

    /**
     * Runs on the Timer's background thread; each tick plays the Uri returned by DataFactory,
     * without looping.
     */
    private class BeatsTimerTask extends TimerTask {
        @Override
        public void run() {
            Logger.log(TAG, "PlayTimerTask-->");
            playUri(DataFactory.getInstance().getDefaultIconUri(LibApplication.getInstance().getContext()),false);
        }
    }

    public synchronized void playUri(Uri uri,boolean isLooping) {
        // A null Uri stops any current sound instead of playing.
        if (uri == null) {
            release();
            return;
        }
        // If the previous click is still sounding, rewinds it to the start instead of making a new
        // player; on API 26 and later SEEK_CLOSEST seeks to the exact position.
        if (player != null && player.isPlaying()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                player.seekTo(0, MediaPlayer.SEEK_CLOSEST);
            } else {
                player.seekTo(0);
            }
            return;
        }
        // Frees any finished or stopped player before building the new one.
        release();
        if (soundEffectPlayer == null) {
            soundEffectPlayer = new AudioFocusHelper(LibApplication.getInstance().getContext());
        }
        soundEffectPlayer.requestFocus(null);
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(BeatsPlayer.this);
            player.setOnCompletionListener(BeatsPlayer.this);
            player.setLooping(isLooping);
            player.setDataSource(LibApplication.getInstance().getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }
    /**
     * Same flow as playUri but for a path string, and not synchronized. The setDataSource(String,
     * Map) overload is looked up with getDeclaredMethod and invoked with a null header map.
     */
    public void playPath(String uri,boolean isLooping) {
        if (TextUtils.isEmpty(uri)) {
            release();
            return;
        }
        if(soundEffectPlayer == null){
            soundEffectPlayer = new AudioFocusHelper(LibApplication.getInstance().getContext());
        }
        if (player != null && player.isPlaying()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                player.seekTo(0, MediaPlayer.SEEK_CLOSEST);
            } else {
                player.seekTo(0);
            }
            return;
        }
        release();
        soundEffectPlayer.requestFocus(null);
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(BeatsPlayer.this);
            player.setOnCompletionListener(BeatsPlayer.this);
            player.setLooping(isLooping);
            Method setDataSource = MediaPlayer.class.getDeclaredMethod("setDataSource",String.class,Map.class);
            Logger.logDebug(TAG,"startPlay-->:PATH:"+uri);
            setDataSource.invoke(player,uri,null);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    /**
     * Full teardown: unlike release(), this also releases and drops the static focus helper, so
     * the next play creates a new one.
     */
    public void stop() {
        cancelTimers();
        release();
        if (soundEffectPlayer != null) {
            soundEffectPlayer.abandonFocus();
            soundEffectPlayer.release();
            soundEffectPlayer = null;
        }
    }
}

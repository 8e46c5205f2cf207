/*
 * One Robolectric test drives the floating video window through MediaPlayerManager, with
 * ShadowMediaPlayer in place of real playback. It registers media info for the served video and
 * opens the window twice, first without and then with overlay permission. It puts a
 * BaseVideoPlayer with a recording TV controller into the window and wires the manager's shared
 * instance to that player. Clicks on the controller's buttons then move it through the mobile-data
 * notice, playing, paused and closed. Each state is checked through the static playState and the
 * controller's layouts.
 */
package player.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.video.player.libs.base.BaseVideoController;
import com.video.player.libs.base.BaseVideoPlayer;
import com.video.player.libs.controller.VideoTvController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import video.player.VideoWindowManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating video window with the TV controller plays a served video through
 * MediaPlayerManager (Android's MediaPlayer) and shows each state it reports.
 */
public class MediaPlayerManagerTest extends AppTestCase {

    /** A TV controller whose host shows the progress it is handed. */
    static class ProgressTv extends VideoTvController {
        /**
         * -1 means updateProgress has not been called yet; the test waits for a positive position.
         */
        long position = -1, duration = -1;

        ProgressTv(Context context) {
            super(context);
        }

        /**
         * Records the values without calling the controller's own updateProgress.
         */
        @Override
        public void updateProgress(long position, long duration, int percent) {
            this.position = position;
            this.duration = duration;
        }
    }

    @Test
    public void theWindowAsksBeforeMobileDataThenPlaysPausesAndCloses() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final String url = server.store().fileUrl("video.mp4");
        // A duration of 60000 ms and no preparation delay. The key below is built from the same
        // URL the listener passes to startPlayback, so the shadow finds this info when the manager
        // sets its source.
        ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // 100 ms into playback, the shadow reports that video rendering has started.
        video.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), video);
        // playState is static and outlives a test, so it is set back to 0 before the run.
        MediaPlayerManager.playState = 0;

        // Without overlay permission, show gives null and opens the system's overlay-permission
        // settings from the application context.
        assertNull(VideoWindowManager.getInstance().show(context, 0, 0, 480, 270));
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        FrameLayout window = VideoWindowManager.getInstance().show(context, 0, 0, 480, 270);

        final BaseVideoPlayer<VideoTvController> player = new BaseVideoPlayer<>(context);
        final ProgressTv tv = new ProgressTv(context);
        player.setVideoController(tv);
        window.addView(player);
        // The manager is one shared instance; both its state callback and its controlled player
        // are this player.
        MediaPlayerManager.getInstance().setCallback(player);
        MediaPlayerManager.getInstance().setControlPlayer(player);
        tv.setControllerListener(new BaseVideoController.ControllerListener() {
            @Override
            public void onFullScreen(BaseVideoPlayer videoPlayer) {
            }

            @Override
            public void onStartPlay() {
                // The start button reaches playback only through this listener.
                MediaPlayerManager.getInstance().startPlayback(url, context);
            }
        });

        // Robolectric's network is mobile data: the window asks first.
        tv.findViewById(R.id.video_btn_start).performClick();
        waitUntil("the mobile-data notice", () -> tv.mobileLayout.getVisibility() == View.VISIBLE);
        tv.findViewById(R.id.video_btn_reset_play).performClick();
        // Runs the main looper through two seconds of simulated time, so the shadow player's
        // prepare, its start and the 100 ms info event are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // playState 3 with the start layout hidden is taken as playing; 4 is taken as paused, and
        // 0 as closed.
        waitUntil("playing", () -> MediaPlayerManager.playState == 3 && tv.startLayout.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, tv.mobileLayout.getVisibility());
        waitUntil("the progress", () -> tv.position > 0);
        // The duration is the 60000 ms registered above; the position has moved but has not
        // reached the end.
        assertEquals(60000, tv.duration);
        assertTrue(tv.position < 60000);

        // The same start button pauses playback while it is playing.
        tv.findViewById(R.id.video_btn_start).performClick();
        waitUntil("paused", () -> tv.startLayout.getVisibility() == View.VISIBLE && tv.bottomTab.getVisibility() == View.VISIBLE);
        assertEquals(4, MediaPlayerManager.playState);
        assertFalse(MediaPlayerManager.getInstance().mediaPlayer.isPlaying());

        // The power button closes the window and releases the player, leaving mediaPlayer null and
        // playState at 0.
        tv.findViewById(R.id.video_btn_power).performClick();
        assertFalse(VideoWindowManager.getInstance().isShowing());
        assertNull(MediaPlayerManager.getInstance().mediaPlayer);
        assertEquals(0, MediaPlayerManager.playState);
    }
}

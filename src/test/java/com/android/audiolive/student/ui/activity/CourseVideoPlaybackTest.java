package com.android.audiolive.student.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.video.player.lib.model.VideoPlayerState;
import com.android.video.player.lib.view.VideoPlayerTrack;
import com.ksyun.media.player.KSYTextureView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import apiserver.Model;

import static org.junit.Assert.assertEquals;

/**
 * The video player of the student screens (VideoPlayerTrack with PlayerVideoController on the
 * KSY stand-in) asks before playing on a mobile network, plays the served video and reports it
 * prepared and its progress, and a retry after a failed load reloads the video's details through the screen's listener.
 */
public class CourseVideoPlaybackTest extends AppTestCase {

    @Test
    public void playsTheServedVideoAndRetriesAFailedOneThroughTheScreen() throws Exception {
        Model.Video missing = new Model.Video();
        missing.id = "203";
        missing.title = "揉弦练习";
        missing.cover = "cover.png";
        missing.url = "vibrato.mp4";
        server.store().teacher("10002").videos.add(missing);
        KSYTextureView.setMediaDuration(server.url() + "/files/video.mp4", 120000);
        ActivityController<OnlineCoursePlayerActivity> screen = OnlineCoursePlayerActivityTest.openVideo(this, "13800001501", "10002", 0);
        final OnlineCoursePlayerActivity player = screen.get();
        waitUntil("the mobile-network notice", () -> player.findViewById(R.id.mobile_layout).getVisibility() == View.VISIBLE);
        player.findViewById(R.id.video_btn_mobile_play).performClick();
        waitUntil("onPrepared", () -> player.findViewById(R.id.view_seek_bar).getVisibility() == View.VISIBLE);
        waitUntil("onProgress", () -> "02:00".equals(((TextView) player.findViewById(R.id.asmr_total)).getText().toString()));
        // The next video screen loads while this one still plays; each player keeps its own state.
        VideoPlayerTrack track = player.findViewById(R.id.video_track);
        VideoPlayerState playing = track.getVideoPlayerState();
        screen.pause();

        final OnlineCoursePlayerActivity failing = OnlineCoursePlayerActivityTest.openVideo(this, "13800001502", "10002", 2).get();
        final View error = failing.findViewById(R.id.error_layout);
        waitUntil("the failed load", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(playing, track.getVideoPlayerState());
        player.finish();
        screen.stop().destroy();
        assertEquals(1, missing.browse);
        assertEquals(View.GONE, failing.findViewById(R.id.view_seek_bar).getVisibility());

        server.store().putFile("vibrato.mp4", server.store().file("video.mp4"));
        failing.findViewById(R.id.video_btn_error_play).performClick();
        waitUntil("onReplay reloads the details and plays", () -> failing.findViewById(R.id.view_seek_bar).getVisibility() == View.VISIBLE);
        assertEquals(2, missing.browse);
    }
}

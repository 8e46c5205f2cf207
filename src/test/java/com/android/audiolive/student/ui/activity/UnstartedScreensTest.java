/*
 * Brings up screens that no code in the app starts, building each one directly with the intent its
 * callers would build, and checks that each one works. The make-course player loads a teacher,
 * follows them and opens booking; the course details screen plays and pauses audio through the
 * shared AudioPlayer; the voucher screen hosts its fragment and opens the history screen.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.ui.fragment.CourseValuesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import app.audio.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the app starts work when started with the intent their callers would build. */
public class UnstartedScreensTest extends AppTestCase {

    @Test
    public void makeCoursePlayerShowsTheTeacherFollowsAndOpensBooking() throws Exception {
        loginStudent("13800001401");
        // The intent carries the teacher id, instrument_id and teacher_type; setup() runs the
        // lifecycle up to a resumed activity.
        final MakeCoursePlayerActivity player = Robolectric.buildActivity(MakeCoursePlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MakeCoursePlayerActivity.class)
                        .putExtra("teacher", "10002").putExtra("instrument_id", "1").putExtra("teacher_type", "2")).setup().get();
        // The teachercourse answer fills video_controller, and the teacher's name appears there
        // once it has arrived.
        waitUntil("teachercourse", () -> Rows.shows(player.findViewById(R.id.video_controller), "陈子墨"));
        final TextView follow = player.findViewById(R.id.btn_follow);
        follow.performClick();
        waitUntil("attentteacher", () -> "已关注".equals(follow.getText().toString()));
        // The follow is recorded on the server account, not only in the button text.
        assertEquals(List.of("10002"), server.store().accountByPhone("13800001401", "0").follows);

        player.findViewById(R.id.btn_make).performClick();
        Intent make = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MakeCourseActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("10002", make.getStringExtra("teacher"));
        // course_type carries "2", the same value as the teacher_type extra given above.
        assertEquals("2", make.getStringExtra("course_type"));
    }

    @Test
    public void courseDetailsPlaysAndPausesItsMusic() throws Exception {
        String music = "http://mp3.9ku.com/hot/2007/11-01/91161.mp3";
        // Registers the audio URL with ShadowMediaPlayer with a duration of 125000 ms and no
        // preparation delay, so preparing it succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(125000, 0));
        ActivityController<CourseDetailsActivity> screen = Robolectric.buildActivity(CourseDetailsActivity.class).setup();
        CourseDetailsActivity details = screen.get();
        details.playButton.performClick();
        Rows.layout();
        // The first tap moves the shared AudioPlayer to status 3.
        assertEquals(3, AudioPlayer.getInstance().getStatus());
        // 125000 ms is 2 minutes 5 seconds, shown as "02分钟05秒".
        assertEquals("02分钟05秒", details.timeTotalView.getText().toString());
        details.playButton.performClick();
        // The second tap moves the same player to status 4.
        assertEquals(4, AudioPlayer.getInstance().getStatus());
        // Runs the rest of the lifecycle so the screen is destroyed before the next test.
        screen.pause().stop().destroy();
    }

    @Test
    public void courseValuesTempHostsTheVoucherListAndOpensItsHistory() throws Exception {
        loginStudent("13800001402");
        CourseValuesActivityTemp values = Robolectric.buildActivity(CourseValuesActivityTemp.class).setup().get();
        assertTrue(values.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof CourseValuesFragment);
        ((ViewGroup) values.findViewById(R.id.title_view)).getChildAt(2).performClick();
        assertEquals(CourseValueslinesActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}

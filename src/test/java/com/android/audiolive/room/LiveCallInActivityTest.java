/*
 * Tests the teacher's side of a live-lesson call. The student's call commands are fed in as IM
 * messages with fromPeer, and the teacher's replies are read back with sentTo. teacherWithService
 * does what the system would do after login: it creates VideoCallService, routes MainActivity's
 * bind and start to it, and waits for IM sign-in and a bound CallManager. After that, a
 * call_cmd_make for the booked live lesson either starts LiveCallInActivity or, in the background
 * or when locked, posts notification 10002. The tests cover answer, reject, cancel, a second
 * caller, the timeout, stale calls and the notification path.
 */
package com.android.audiolive.room;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.index.TeacherAppTest;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.room.ui.activity.LiveCallInActivity;
import com.android.audiolive.room.ui.activity.RoomTeacherActivity;
import com.android.audiolive.service.VideoCallService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import apiserver.Model;
import app.call.service.CallManager;
import app.manager.IMManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher is called by the student who bought a live lesson. */
public class LiveCallInActivityTest extends RoomTestCase {

    /**
     * User id of the calling student: call commands come from it and the teacher's replies are
     * sent to it.
     */
    public static final String STUDENT = "20001";

    ActivityController<MainActivity> main;
    Model.Lesson lesson;

    /**
     * The teacher app started as after login: MainActivity starts and binds the call service (the
     * system's part, starting and binding it, is done here) and signs in to IM.
     */
    public static ServiceController<VideoCallService> teacherWithService(RoomTestCase t, ActivityController<MainActivity>[] main) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<VideoCallService> service = Robolectric.buildService(VideoCallService.class).create();
        // The binder is registered before MainActivity starts, so MainActivity's bindService is
        // connected to this service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoCallService.class), service.get().onBind(null));
        t.loginTeacher("13900000001");
        main[0] = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // The start request from MainActivity is only recorded by the shadow, so it is taken here
        // and handed to onStartCommand by hand.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(VideoCallService.class.getName(), start.getComponent().getClassName());
        service.get().onStartCommand(start, 0, 1);
        t.waitUntil("IM login", () -> IMManager.getInstance().isLoggedIn());
        // Both IM login and the bound CallManager must be ready before any test sends a call.
        t.waitUntil("service bound", () -> CallManager.getBinder() != null);
        return service;
    }

    @SuppressWarnings("unchecked")
    void start() throws Exception {
        // The array lets teacherWithService return the MainActivity controller as well as the
        // service.
        ActivityController<MainActivity>[] m = new ActivityController[1];
        teacherWithService(this, m);
        main = m[0];
        lesson = TeacherAppTest.bookedLesson(server.store(), TEACHER, 0);
        // The stored lesson is marked live with "1", as the student-side test also does before
        // calling.
        lesson.live = "1";
    }

    /** The student's call_cmd_make, as LiveCallOutActivity sends it. */
    void call(long sentAgo) {
        MessageCall call = new MessageCall();
        call.setContent("请求与你视频通话");
        call.setNickname("小明");
        call.setAvatar(server.url() + "/files/avatar.png");
        call.setCourse_id(lesson.id);
        // The send time is set sentAgo milliseconds in the past; the stale-call case passes 70000,
        // more than a minute.
        call.setSend_time(Long.toString(System.currentTimeMillis() - sentAgo));
        fromPeer(STUDENT, "call_cmd_make", call);
    }

    LiveCallInActivity ring(Intent intent) {
        // The call screen must carry the caller and lesson from the message, and it shows the
        // nickname that came in the message.
        assertEquals(STUDENT, intent.getStringExtra("to_userid"));
        assertEquals(lesson.id, intent.getStringExtra("course_id"));
        LiveCallInActivity in = Robolectric.buildActivity(LiveCallInActivity.class, intent).setup().get();
        assertEquals("小明", ((TextView) in.findViewById(R.id.tv_nickname)).getText().toString());
        return in;
    }

    LiveCallInActivity ring() throws Exception {
        call(0);
        // The call screen is started through the application, so it is looked for among the
        // started activities before it is built.
        waitUntil("the call screen", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && LiveCallInActivity.class.getName().equals(i.getComponent().getClassName());
        });
        return ring(started(LiveCallInActivity.class));
    }

    @Test
    public void answeredCallOpensTheTeacherRoom() throws Exception {
        start();
        LiveCallInActivity in = ring();
        in.findViewById(R.id.btn_answer).performClick();
        waitUntil("answer", in::isFinishing);
        assertTrue(sentTo(STUDENT).contains("call_cmd_answer"));
        Intent room = started(RoomTeacherActivity.class);
        assertEquals(lesson.id, room.getStringExtra("course_id"));
        assertEquals(STUDENT, room.getStringExtra("to_userid"));
        assertEquals("1", room.getStringExtra("is_online"));
    }

    @Test
    public void callIsRejectedCancelledTimedOutBusyOrStale() throws Exception {
        start();
        LiveCallInActivity in = ring();
        // Back is pressed before reject; the later check that call_cmd_reject was the last command
        // sent shows the reject still goes out.
        in.onBackPressed();
        in.findViewById(R.id.btn_reject).performClick();
        waitUntil("reject", in::isFinishing);
        assertEquals("call_cmd_reject", sentTo(STUDENT).get(sentTo(STUDENT).size() - 1));

        in = ring();
        fromPeer(STUDENT, "call_cmd_cancel", new MessageCall());
        waitUntil("cancel", in::isFinishing);
        assertEquals("对方已取消视频通话", ShadowToast.getTextOfLatestToast());

        in = ring();
        // A second caller while this one rings hears that the teacher is busy.
        fromPeer("20002", "call_cmd_make", new MessageCall());
        // The busy reply goes only to the second caller. The first call keeps ringing until the 61
        // s advance takes it past its timeout.
        waitUntil("busy", () -> sentTo("20002").contains("call_cmd_busy"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(in.isFinishing());
        assertEquals("超时未接听", ShadowToast.getTextOfLatestToast());

        // A call sent over a minute ago is dropped.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // At 70 s old the call is past the one-minute limit, so no call screen starts. The earlier
        // clear keeps any leftover start from passing for one.
        call(70 * 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void inTheBackgroundOrLockedTheCallRingsThroughTheServiceNotification() throws Exception {
        start();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reporting the app's process as cached puts the app in the background, so the call
        // arrives as a notification instead of starting the screen.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        shadowOf(app).clearNextStartedActivities();
        call(0);
        waitUntil("the notification", () -> shadowOf(nm).getNotification(10002) != null);
        Notification n = shadowOf(nm).getNotification(10002);
        assertEquals("小明呼叫你进行在线授课", shadowOf(n).getContentText().toString());
        // The notification carries a full-screen intent in addition to the content intent that is
        // tapped below.
        assertNotNull(n.fullScreenIntent);
        // Tapping it brings the main screen, which opens the call screen.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The saved content intent is delivered to the running MainActivity as a new intent, the
        // same as tapping the notification.
        main.newIntent(tap);
        LiveCallInActivity in = ring(started(LiveCallInActivity.class));
        in.findViewById(R.id.btn_reject).performClick();
        waitUntil("reject", in::isFinishing);

        // Locked: the same notification; unanswered, it goes after a minute.
        nm.cancel(10002);
        // The app is back in the foreground, but the keyguard is in restricted input mode, so the
        // call again arrives as notification 10002. Cancelling the old notification first means
        // the wait can only see the new one.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        call(0);
        waitUntil("the notification", () -> shadowOf(nm).getNotification(10002) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Advancing 61 s passes the call's timeout, which removes the notification of the
        // unanswered call.
        assertNull(shadowOf(nm).getNotification(10002));
    }
}

/*
 * Checks the call service the teacher's app starts: it runs in the foreground with a notification
 * titled after the app, it sends a heartbeat that reaches the server's teacher account, and it
 * leaves the foreground and is stopped once the main screen is destroyed.
 * LiveCallInActivityTest.teacherWithService starts the teacher's shell and its service and hands
 * the shell back through a one-slot array.
 */
package com.android.audiolive.service;

import android.app.Notification;
import android.content.Intent;

import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.room.LiveCallInActivityTest;
import com.android.audiolive.room.RoomTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher app's call service: foreground while the app runs, with its heartbeat. */
public class VideoCallServiceTest extends RoomTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void serviceRunsInTheForegroundWithItsHeartbeatUntilTheAppCloses() throws Exception {
        // A generic array can't be created directly, hence the raw array and the unchecked
        // suppression; teacherWithService fills slot 0 with the shell's controller.
        ActivityController<MainActivity>[] main = new ActivityController[1];
        final VideoCallService service = LiveCallInActivityTest.teacherWithService(this, main).get();
        // The foreground notification's title is the app name followed by a fixed suffix.
        Notification running = shadowOf(service).getLastForegroundNotification();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name) + "服务组件正在运行",
                shadowOf(running).getContentTitle().toString());
        // The heartbeat goes every 15 ticks of one second; the count stands at 13 s gone by.
        service.heartbeatCount = 13;
        // Accounts are keyed by user id, so TEACHER finds the seeded teacher.
        final Model.Account teacher = server.store().accounts.get(TEACHER);
        // With the count at 13, two more one-second ticks reach 15, so the wait needs about two
        // seconds rather than fifteen before the server records a nonzero heartbeat.
        waitUntil("heartbeat", () -> teacher.heartbeat != 0);
        // Closing the main screen takes the service out of the foreground and stops it.
        main[0].pause().stop().destroy();
        assertTrue(shadowOf(service).isForegroundStopped());
        // The stop request shows up in the application's queue of stopped services, and its
        // component names the service class.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(VideoCallService.class.getName(), stopped.getComponent().getClassName());
    }
}

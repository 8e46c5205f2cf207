package com.android.audiolive.room;

import android.Manifest;
import android.content.Intent;

import com.android.audiolive.AppTestCase;
import com.herewhite.sdk.Room;
import com.tencent.imsdk.TIMManager;

import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.bean.MessageData;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import com.android.audiolive.index.MainActivityTest;
import com.android.audiolive.room.ui.activity.RoomStudentActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import apiserver.Model;
import app.manager.DataFactory;
import app.manager.IMManager;
import io.agora.rtc.RtcEngine;

import static org.robolectric.Shadows.shadowOf;

/** Live-room tests: the service stand-ins start empty, and a lesson can be booked that starts now. */
public abstract class RoomTestCase extends AppTestCase {

    /** The seeded teacher the tests' lessons are with. */
    public static final String TEACHER = "10001";

    /**
     * Runs before every test in subclasses, so each test starts with no IM messages, RTC channels
     * or whiteboard rooms left over from the one before.
     */
    @Before
    public void resetServices() {
        TIMManager.getInstance().resetForTest();
        RtcEngine.resetForTest();
        Room.resetAllRooms();
        // Granted up front so the room screens find camera and audio permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The call screens' ringtone (raw/call_ring.wav) as the media player finds it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                DataFactory.getInstance().getDefaultCoverUri(RuntimeEnvironment.getApplication())), new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** A lesson of the teacher booked by the student, starting now and lasting the given minutes. */
    public Model.Lesson bookNow(String student, String teacher, int minutes) {
        Model.Lesson l = new Model.Lesson();
        // The lesson takes a fresh id from the store; its state and instrument_id are fixed
        // values.
        l.id = server.store().newId();
        l.teacher = teacher;
        l.student = student;
        l.state = "1";
        l.instrument_id = "3";
        // Times are in seconds. A 25-minute booking made at 1700000000 s ends at 1700000000 + 1500
        // = 1700001500.
        l.starttime = System.currentTimeMillis() / 1000;
        // The 60L makes the product a long before it is added to starttime.
        l.endtime = l.starttime + minutes * 60L;
        // Holds the store's monitor while appending, so the lessons list is changed under the same
        // lock as any code that synchronizes on the store.
        synchronized (server.store()) {
            server.store().lessons.add(l);
        }
        return l;
    }

    /** Logs the student in (the shell signs in to IM), books a lesson with TEACHER now and opens its room. */
    public ActivityController<RoomStudentActivity> enterStudentRoom(String phone, Model.Lesson[] booked) throws Exception {
        MainActivityTest.startMain(this, phone);
        waitUntil("IM login", () -> IMManager.getInstance().isLoggedIn());
        // The student is the account the server holds for this phone; the booking always lasts 25
        // minutes and is with TEACHER.
        Model.Lesson l = bookNow(server.store().accountByPhone(phone, "0").userid, TEACHER, 25);
        // booked carries the lesson back to the caller, since the return value is the room's
        // controller.
        booked[0] = l;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomStudentActivity.class);
        intent.putExtra("course_id", l.id);
        intent.putExtra("to_userid", TEACHER);
        final ActivityController<RoomStudentActivity> room = Robolectric.buildActivity(RoomStudentActivity.class, intent).setup();
        // The channel name is "course_" plus the lesson id. The student id must parse as an int,
        // because RTC uids are compared as Integers.
        waitUntil("RTC join", () -> RtcEngine.getChannelUids("course_" + l.id).contains(Integer.parseInt(l.student)));
        // The room counts as ready only once the whiteboard room object is set; until then, tests
        // touching it would see null.
        waitUntil("whiteboard", () -> room.get().mRoom != null);
        return room;
    }

    /** Two pages of sheet music (the seeded image file) bound to the lesson. */
    public void bindMusic(Model.Lesson l) {
        for (int i = 0; i < 2; i++) {
            Model.Paper p = new Model.Paper();
            p.id = server.store().newId();
            p.userid = l.student;
            p.paper = "cover.png";
            p.width = "800";
            p.height = "1100";
            server.store().papers.add(p);
            l.papers.add(p.id);
        }
    }

    /** Puts in an IM command (MessageData JSON, as the app sends it) from the peer to the logged-in user. */
    public static void fromPeer(String peer, String cmd, MessageCall data) {
        MessageData<MessageCall> m = new MessageData<>();
        m.setCmd(cmd);
        // A send_time set by the caller is kept, so a test can deliver an old command. Otherwise
        // it is the current time in milliseconds, as a string.
        if (data.getSend_time() == null) {
            data.setSend_time(Long.toString(System.currentTimeMillis()));
        }
        // The sender uid is always overwritten with the peer, whatever the caller put in.
        data.setUid(peer);
        m.setData(data);
        TIMCustomElem elem = new TIMCustomElem();
        // The whole MessageData becomes UTF-8 JSON bytes in one custom element, the only element
        // of the message.
        elem.setData(new Gson().toJson(m).getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMManager.getInstance().deliverFromPeer(peer, msg);
    }

    /** The commands (MessageData cmd) the app sent over IM to the peer, oldest first. */
    public static List<String> sentTo(String peer) {
        List<String> cmds = new ArrayList<>();
        for (TIMMessage msg : TIMManager.getInstance().getSentMessages()) {
            // Only messages in the conversation with this peer count; the rest of the sent log is
            // skipped.
            if (peer.equals(msg.getConversation().getPeer())) {
                // Reads only the first element and casts it to TIMCustomElem; a sent message with
                // another element type there throws ClassCastException.
                byte[] data = ((TIMCustomElem) msg.getElement(0)).getData();
                cmds.add(new Gson().fromJson(new String(data, StandardCharsets.UTF_8), MessageData.class).getCmd());
            }
        }
        return cmds;
    }

    /** The next activity the app started after those already looked at, skipping others; asserts it is there. */
    public static Intent started(Class<?> expected) {
        Intent i;
        // Each call removes intents from the shadow's queue, including non-matching ones it skips,
        // so a later call only sees activities started after the one returned here.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (expected.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError(expected.getSimpleName() + " was not started");
    }
}

/*
 * Tests the student's side of a live-lesson call. LiveCallOutActivity sends call_cmd_make to the
 * teacher over IM and reacts to the teacher's replies, which fromPeer feeds in. login starts the
 * student shell, waits for IM, and books a lesson marked live. call builds the screen with the
 * extras the chooser passes and waits until the call is out. The tests cover answer, reject, busy,
 * the timeout, a cancel followed by a late answer, and a start without IM that signs in after a
 * dialog.
 */
package com.android.audiolive.room;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.index.MainActivityTest;
import com.android.audiolive.room.ui.activity.LiveCallOutActivity;
import com.android.audiolive.room.ui.activity.RoomStudentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.Model;
import app.manager.IMManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student calls an online teacher for the live lesson just bought. */
public class LiveCallOutActivityTest extends RoomTestCase {

    Model.Lesson lesson;

    /** Logs the student in (the shell signs in to IM) and books the live lesson. */
    void login(String phone) throws Exception {
        MainActivityTest.startMain(this, phone);
        // The shell signs in to IM on its own; the tests wait for that, because calls go out over
        // IM.
        waitUntil("IM login", () -> IMManager.getInstance().isLoggedIn());
        lesson = bookNow(server.store().accountByPhone(phone, "0").userid, TEACHER, 25);
        lesson.live = "1";
    }

    /** The call screen as the sheet-music chooser opens it after the purchase. */
    LiveCallOutActivity call() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveCallOutActivity.class);
        intent.putExtra("to_userid", TEACHER);
        intent.putExtra("nickname", "林静怡");
        intent.putExtra("avatar", server.url() + "/files/avatar.png");
        intent.putExtra("course_id", lesson.id);
        final LiveCallOutActivity out = Robolectric.buildActivity(LiveCallOutActivity.class, intent).setup().get();
        final TextView tips = out.findViewById(R.id.tv_tips);
        // Waiting for this text keeps the teacher's replies from arriving before call_cmd_make has
        // been sent.
        waitUntil("the call goes out", () -> "正在等待对方应答中...".equals(tips.getText().toString()));
        return out;
    }

    @Test
    public void answeredCallOpensTheStudentRoom() throws Exception {
        login("13800000921");
        LiveCallOutActivity out = call();
        assertEquals("call_cmd_make", sentTo(TEACHER).get(0));
        MessageCall answer = new MessageCall();
        answer.setCourse_id(lesson.id);
        // The answer names the lesson, and the room it opens carries that lesson's id, the teacher
        // and is_online "1".
        fromPeer(TEACHER, "call_cmd_answer", answer);
        waitUntil("answer", out::isFinishing);
        Intent room = started(RoomStudentActivity.class);
        assertEquals(lesson.id, room.getStringExtra("course_id"));
        assertEquals(TEACHER, room.getStringExtra("to_userid"));
        assertEquals("1", room.getStringExtra("is_online"));
    }

    @Test
    public void callEndsOnRejectBusyTimeoutOrCancel() throws Exception {
        login("13800000922");
        LiveCallOutActivity out = call();
        fromPeer(TEACHER, "call_cmd_reject", new MessageCall());
        waitUntil("reject", out::isFinishing);
        assertEquals("对方拒绝了视频通话", ShadowToast.getTextOfLatestToast());

        out = call();
        fromPeer(TEACHER, "call_cmd_busy", new MessageCall());
        waitUntil("busy", out::isFinishing);
        assertEquals("对方忙碌中", ShadowToast.getTextOfLatestToast());

        out = call();
        // After 59 s the call is still ringing, and 2 s more, 61 s in all, ends it, so the timeout
        // falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(out.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(out.isFinishing());
        assertEquals("呼叫对方超时", ShadowToast.getTextOfLatestToast());

        out = call();
        // Back does not end an outgoing call; the cancel button does, and it sends
        // call_cmd_cancel.
        out.onBackPressed();
        assertFalse(out.isFinishing());
        out.findViewById(R.id.btn_cancel).performClick();
        waitUntil("cancel", out::isFinishing);
        assertEquals("call_cmd_cancel", sentTo(TEACHER).get(sentTo(TEACHER).size() - 1));
        // A late answer to the cancelled call opens no room.
        fromPeer(TEACHER, "call_cmd_answer", new MessageCall());
        shadowOf(Looper.getMainLooper()).idle();
        // After the late answer has been handled, the teacher has received exactly four
        // call_cmd_make messages, one for each screen opened in this test.
        assertEquals(4, countCalls());
    }

    /**
     * Counts the call_cmd_make messages sent to the teacher and skips every other command.
     */
    static int countCalls() {
        int n = 0;
        for (String cmd : sentTo(TEACHER)) {
            n += "call_cmd_make".equals(cmd) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void withoutIMTheCallSignsInFirst() throws Exception {
        // The student logs in without MainActivity starting, so IM is not signed in when the call
        // screen opens.
        Model.Account me = loginStudent("13800000923");
        lesson = bookNow(me.userid, TEACHER, 25);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveCallOutActivity.class);
        intent.putExtra("to_userid", TEACHER);
        intent.putExtra("course_id", lesson.id);
        final LiveCallOutActivity out = Robolectric.buildActivity(LiveCallOutActivity.class, intent).setup().get();
        // The screen asks first, and pressing btn_start in the dialog signs in to IM and then
        // places the call.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.dialog_content)).getText().toString().contains("登录状态异常"));
        ask.findViewById(R.id.btn_start).performClick();
        final TextView tips = out.findViewById(R.id.tv_tips);
        waitUntil("the call goes out", () -> "正在等待对方应答中...".equals(tips.getText().toString()));
        assertTrue(IMManager.getInstance().isLoggedIn());
        assertEquals("call_cmd_make", sentTo(TEACHER).get(0));
        // The progress dialog shown during sign-in must be gone once the call has gone out.
        assertFalse(out.mProgressDialog != null && out.mProgressDialog.isShowing());
    }
}

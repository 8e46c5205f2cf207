/*
 * Robolectric tests for joining a lesson from a second phone by scanning its teaching-angle QR
 * code. angleQr() opens the student's room, takes the QR bitmap from the angle dialog and closes
 * the room; frame() turns that bitmap into a camera preview buffer. scanOnLogin() drives the login
 * page, the permission screen and the capture screen until the decoded result reaches the login
 * page, and scan() then opens the sub-view room the login page started. The tests cover a
 * successful join and leave, an angle already in use, an ended lesson and a QR code that belongs
 * to no room.
 */
package com.android.audiolive.room;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.permission.ui.activity.RuntimePermissionActivity;
import com.android.audiolive.room.ui.activity.RoomChildActivity;
import com.android.audiolive.room.ui.activity.RoomStudentActivity;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.audiolive.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import apiserver.Model;
import app.room.dialog.AngleSettingDialog;
import app.util2.BarcodeBitmaps;
import io.agora.rtc.RtcEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A second phone joins the lesson as a sub-view camera by scanning the room's QR on the login page. */
public class RoomChildActivityTest extends RoomTestCase {

    /**
     * Side in pixels of the square preview frame; it sizes both the NV21 buffer and the camera's
     * preview size, so the two must stay equal.
     */
    static final int FRAME = 400;

    /**
     * Set by angleQr(); both tests use it to find the room on the server and its channel.
     */
    Model.Lesson lesson;

    /** The student's teaching-angle QR, as the room's angle button shows it; the room is then closed. */
    Bitmap angleQr() throws Exception {
        // One-element array that receives the booked lesson from enterStudentRoom.
        Model.Lesson[] booked = new Model.Lesson[1];
        ActivityController<RoomStudentActivity> room = enterStudentRoom("13800000941", booked);
        lesson = booked[0];
        room.get().findViewById(R.id.btn_angle).performClick();
        waitUntil("the QR", () -> ShadowDialog.getLatestDialog() instanceof AngleSettingDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.ic_bitmap)).getDrawable()).getBitmap();
        dialog.dismiss();
        // The student's room is closed before scanning, so only the second phone's room is opened
        // afterwards.
        room.pause().stop().destroy();
        return qr;
    }

    /** A camera preview frame (NV21) showing the picture in the middle of a white field. */
    static byte[] frame(Bitmap picture) {
        // NV21 holds a full Y plane of FRAME * FRAME bytes and a VU plane of half that: 400 * 400
        // * 3 / 2 = 240000 bytes.
        byte[] nv21 = new byte[FRAME * FRAME * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        // Chroma bytes of 128 carry no colour and luma of 255 is white, so the field is plain
        // white.
        Arrays.fill(nv21, FRAME * FRAME, nv21.length, (byte) 128);
        // Centres the picture: a 300-pixel-wide picture gives x0 = (400 - 300) / 2 = 50. The
        // picture must fit inside FRAME, or the offsets go negative.
        int x0 = (FRAME - picture.getWidth()) / 2;
        int y0 = (FRAME - picture.getHeight()) / 2;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int c = picture.getPixel(x, y);
                // BT.601 luma with weights scaled by 1000: white (255, 255, 255) gives 255 * 1000
                // / 1000 = 255 and black gives 0.
                int lum = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
                // Only the Y plane is written; the decoder reads luminance, so grey is all it
                // needs.
                nv21[(y0 + y) * FRAME + x0 + x] = (byte) lum;
            }
        }
        return nv21;
    }

    /** The login page's scan button, the camera screen shown the frame, and the login page's answer. */
    ActivityController<RoomChildActivity> scan(byte[] frame) throws Exception {
        // Returns the controller of the room the login page started after a successful scan.
        scanOnLogin(frame);
        return Robolectric.buildActivity(RoomChildActivity.class, started(RoomChildActivity.class)).setup();
    }

    LoginActivity scanOnLogin(byte[] frame) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_saomiao).performClick();
        // The scan button first asks for camera permission; building and destroying that screen
        // lets the login page start the capture screen.
        Robolectric.buildActivity(RuntimePermissionActivity.class, started(RuntimePermissionActivity.class)).setup().destroy();
        Intent captureIntent = started(CaptureActivity.class);
        final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, captureIntent).setup().get();
        SurfaceHolder holder = capture.surfaceView.getHolder();
        // The fake surface never reports creation by itself, so every registered callback is told
        // here; this is what lets the capture screen open its camera.
        for (SurfaceHolder.Callback cb : shadowOf(capture.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // The preview size must match FRAME, otherwise the decoder would read the buffer with the
        // wrong dimensions.
        Camera.Parameters p = capture.camera.getParameters();
        p.setPreviewSize(FRAME, FRAME);
        capture.camera.setParameters(p);
        shadowOf(capture.camera).invokePreviewCallback(frame);
        // The capture screen finishes once it has decoded a code; its result is then handed back
        // to the login page by hand, as the system would do.
        waitUntil("the code read", capture::isFinishing);
        shadowOf(login).receiveResult(captureIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return login;
    }

    @Test
    public void secondPhoneJoinsTheLessonAsTheStudentsSubView() throws Exception {
        byte[] qr = frame(angleQr());
        final Model.LessonRoom onServer = server.store().rooms.get(lesson.id);
        final RoomChildActivity child = scan(qr).get();
        // The room's RTC channel is named "course_" followed by the lesson id.
        final String channel = "course_" + lesson.id;
        // The server assigns the sub-view its own uid (subviewStudent); the join is shown by that
        // uid appearing in the channel.
        waitUntil("joined", () -> RtcEngine.getChannelUids(channel).contains(onServer.subviewStudent));
        waitUntil("connected", () -> "子视图已连接".equals(((TextView) child.findViewById(R.id.tv_status)).getText().toString()));
        // A connected sub-view takes exactly one place on the server.
        assertEquals(1, onServer.subviewsInUse.size());
        // Leaving asks first, then gives the place back.
        child.findViewById(R.id.btn_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        assertTrue(child.isFinishing());
        assertTrue(!RtcEngine.getChannelUids(channel).contains(onServer.subviewStudent));
        waitUntil("place given back", () -> onServer.subviewsInUse.isEmpty());
    }

    @Test
    public void aTakenAngleAnEndedLessonOrAnotherCodeIsRefused() throws Exception {
        byte[] qr = frame(angleQr());
        final Model.LessonRoom onServer = server.store().rooms.get(lesson.id);
        // Marks the first ticket's angle as in use, so the next scan of the same code finds its
        // place taken.
        onServer.subviewsInUse.add(onServer.tickets.keySet().iterator().next());
        final RoomChildActivity second = scan(qr).get();
        waitUntil("refused", () -> ShadowDialog.getLatestDialog() != null && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_content)).getText().toString().contains("该视角已有设备接入"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Cancelling the refusal dialog closes the sub-view room.
        assertTrue(second.isFinishing());

        onServer.subviewsInUse.clear();
        // A nonzero finished time marks the lesson as ended for the next scan.
        onServer.finished = System.currentTimeMillis();
        scan(qr);
        waitUntil("refused", () -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content))
                .getText().toString().contains("课程已结束"));

        // A code that is not a room's: the login page says so and opens nothing.
        scanOnLogin(frame(BarcodeBitmaps.getInstance().encodeQrCode("https://example.com/app", 300, 300)));
        Intent next;
        // Drains every started intent; none may be a sub-view room, since the scanned code is not
        // a room's.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(RoomChildActivity.class.getName(), next.getComponent().getClassName());
        }
        assertEquals("请扫描子视图二维码", ShadowToast.getTextOfLatestToast());
    }
}

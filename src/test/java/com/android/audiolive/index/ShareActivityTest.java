/*
 * Drives the invite screen that the mine tab's first row opens. After a student logs in,
 * ShareActivity loads the invite code and text and renders a QR image, which readQr decodes to
 * compare with the server's invite URL. The test then checks sharing to WeChat through the
 * ShareAction.lastShare hook, saving the snapshot once, the refusal to save it again, and the
 * details link.
 */
package com.android.audiolive.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.ShareActivity;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invite screen the mine tab's first row opens: invite text, code and QR, share, save, details. */
public class ShareActivityTest extends AppTestCase {

    /** The text the QR image on the screen encodes. */
    static String readQr(ImageView image) throws Exception {
        // Assumes the QR is set as a BitmapDrawable. Pixels are copied row-major with a stride of
        // one bitmap width. ZXing turns them into luminance and thresholds them with
        // HybridBinarizer. decode throws when no QR code is found, and that throw is what fails
        // the test.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void showsTheInviteWithItsQrThenSharesAndSavesTheSnapshot() throws Exception {
        Model.Account student = loginStudent("13800000411");
        // lastShare is cleared first, so the later assertions see this test's share rather than
        // one left by an earlier test.
        ShareAction.lastShare = null;
        // As the mine tab's first row starts it (LiveRouter.startActivityByName).
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)).setup().get();
        final TextView code = share.findViewById(R.id.tv_share_code);
        waitUntil("the invite", () -> code.getText().length() > 0);
        // The code label is the "邀请码：" prefix followed by the student's invite_code; the longer
        // invite text also contains that code.
        assertEquals("邀请码：" + student.invite_code, code.getText().toString());
        assertTrue(((TextView) share.findViewById(R.id.tv_share_content)).getText().toString().contains(student.invite_code));
        // The QR must encode the server URL plus "/h5/invite?code=" plus the student's invite
        // code.
        assertEquals(server.url() + "/h5/invite?code=" + student.invite_code, readQr(share.findViewById(R.id.image_code)));

        share.findViewById(R.id.btn_share_weixin).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.getPlatform());
        // The WeChat share carries a UMImage with a bitmap, which is the screen snapshot.
        assertNotNull(((UMImage) ShareAction.lastShare.getMedia()).getBitmap());

        share.findViewById(R.id.btn_share_download).performClick();
        // The first save writes a non-empty file at savedImagePath and toasts that path.
        assertEquals("已保存到：" + share.savedImagePath, ShadowToast.getTextOfLatestToast());
        assertTrue(new File(share.savedImagePath).length() > 0);
        // A second save finds that file already present and only toasts "分享图片已存在".
        share.findViewById(R.id.btn_share_download).performClick();
        assertEquals("分享图片已存在", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.btn_share_details).performClick();
        // The details button opens WebViewActivity on the server's "/h5/inviteinfo" page with the
        // "我的邀请" title.
        Intent details = shadowOf(share).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(server.url() + "/h5/inviteinfo", details.getStringExtra("url"));
        assertEquals("我的邀请", details.getStringExtra("title"));
    }
}

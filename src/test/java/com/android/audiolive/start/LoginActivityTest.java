/*
 * Tests the SMS login screen against the in-process server. loginOnScreen fills the phone, asks
 * for a code, waits until the server has issued one, types either that code or one sure to differ,
 * and taps login, leaving the outcome to the caller. The tests then check the session, the account
 * the server created, refusal messages shown as toasts, the agreement page and the invite code.
 */
package com.android.audiolive.start;

import android.os.Looper;
import android.view.View;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.audiolive.start.ui.SplashActivity;
import com.android.audiolive.student.ui.activity.StudentUserDataActivity;
import com.android.audiolive.view.EditInputView;
import com.android.audiolive.web.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.manager.AppSessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SMS code from sendcode logs the phone in (with the invite code, if any); a wrong code is
 * refused with the server's message; the agreement link opens its page.
 */
public class LoginActivityTest extends AppTestCase {

    /** Asks for a code and logs in with it on the login screen; returns the screen. */
    public static LoginActivity loginOnScreen(AppTestCase test, LoginActivity login, String phone, boolean rightCode) throws Exception {
        ((EditInputView) login.findViewById(R.id.input_phone)).setEditContent(phone);
        // The code button sits inside the code field's view, so it is looked up through
        // input_code.
        login.findViewById(R.id.input_code).findViewById(R.id.ll_code).performClick();
        // The code is issued asynchronously, so typing must wait until the server's store holds
        // one for this phone.
        test.waitUntil("the SMS code", () -> test.smsCode(phone) != null);
        // A wrong code is chosen to differ from the issued one for sure: if the server sent "0000"
        // the test types "1111", and for any other code it types "0000".
        String code = rightCode ? test.smsCode(phone) : "0000".equals(test.smsCode(phone)) ? "1111" : "0000";
        ((EditInputView) login.findViewById(R.id.input_code)).setEditContent(code);
        // Returns right after the tap; the login request completes later, so callers wait for its
        // effect.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void smsCodeLogsAFirstTimeStudentInAndAsksForTheProfile() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginOnScreen(this, login, "13800000001", true);
        // Finishing is the sign that login succeeded and the next screen was started.
        waitUntil("login", login::isFinishing);
        // A phone with no prior account lands on the student profile form.
        follow(login, StudentUserDataActivity.class);
        assertTrue(AppSessionManager.getInstance().isLoggedIn());
        // The account now exists server-side, and its id is the one the session holds.
        assertNotNull(server.store().accountByPhone("13800000001", "0"));
        assertEquals(server.store().accountByPhone("13800000001", "0").userid, AppSessionManager.getInstance().getUserId());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginOnScreen(this, login, "13800000002", false);
        // The toast must carry the server's refusal text exactly, which shows the message is
        // passed through as sent.
        waitUntil("the refusal", () -> "验证码错误，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the screen open and no session started.
        assertFalse(login.isFinishing());
        assertFalse(AppSessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_service_tips).performClick();
        WebViewActivity page = follow(login, WebViewActivity.class).get();
        // The page URL is built from the server's base URL, so it points at this test server.
        assertEquals(server.url() + "/h5/useragreement", page.getIntent().getStringExtra("url"));
        assertEquals("登录协议", page.getIntent().getStringExtra("title"));
    }

    @Test
    public void inviteCodeOfTheFirstLoginIsKeptWithTheNewAccount() throws Exception {
        // The invite field is checked on a first run that goes through the splash, not on a login
        // screen built directly.
        SplashActivity splash = SplashActivityTest.launchAndGrant(this, null);
        // Four seconds lets the splash's countdown run out so it opens login on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        LoginActivity login = follow(splash, LoginActivity.class).get();
        EditInputView invite = login.findViewById(R.id.input_recode);
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.setEditContent("K7Q2");
        loginOnScreen(this, login, "13800000003", true);
        waitUntil("login", login::isFinishing);
        // The invite code typed before login is stored on the new account as rec_code.
        assertEquals("K7Q2", server.store().accountByPhone("13800000003", "0").rec_code);
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // Checked right after the tap with no wait, so the refusal happens on the screen itself,
        // with no server round trip.
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
    }
}

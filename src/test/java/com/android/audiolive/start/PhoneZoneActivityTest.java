/*
 * Follows a zone picked on the login screen through to the server. The picker's list is laid out
 * by hand and its second row, +852, is tapped. A four-digit number is then refused locally, and an
 * eight-digit one gets an SMS code that the server files under the zone-prefixed key. Logging in
 * with that code creates the account.
 */
package com.android.audiolive.start;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.audiolive.start.ui.PhoneZoneActivity;
import com.android.audiolive.student.ui.activity.StudentUserDataActivity;
import com.android.audiolive.view.EditInputView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The zone picked on the login screen goes with sendcode and login; a short number is refused. */
public class PhoneZoneActivityTest extends AppTestCase {

    @Test
    public void pickedZoneReachesSendcodeAndLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The zone view inside the phone field opens the zone picker activity.
        login.findViewById(R.id.input_phone).findViewById(R.id.view_zone).performClick();
        ActivityController<PhoneZoneActivity> zones = follow(login, PhoneZoneActivity.class);
        RecyclerView list = zones.get().findViewById(R.id.recycler_view);
        // The list has no window to lay it out, so it is measured and laid out at 720 by 1280 to
        // create the row views before getChildAt can return them.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        TextView second = list.getChildAt(1).findViewById(R.id.item_zone);
        assertEquals("+852", second.getText().toString());
        list.getChildAt(1).performClick();
        // The picker is closed through its lifecycle, and the login screen's zone label must then
        // show the picked zone.
        zones.pause().stop().destroy();
        assertEquals("+852", ((TextView) login.findViewById(R.id.input_phone).findViewById(R.id.tv_zone)).getText().toString());

        ((EditInputView) login.findViewById(R.id.input_phone)).setEditContent("6123");
        login.findViewById(R.id.input_code).findViewById(R.id.ll_code).performClick();
        waitUntil("the refusal", () -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));

        String phone = "61234567";
        ((EditInputView) login.findViewById(R.id.input_phone)).setEditContent(phone);
        login.findViewById(R.id.input_code).findViewById(R.id.ll_code).performClick();
        // The server keys codes by zone and number joined with a dash, here "852-61234567".
        waitUntil("the SMS code to +852", () -> server.store().smsCodes.get("852-" + phone) != null);
        // No code is filed for the bare number, so the request carried the picked zone rather than
        // the default.
        assertNull(smsCode(phone));
        ((EditInputView) login.findViewById(R.id.input_code)).setEditContent(server.store().smsCodes.get("852-" + phone));
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("login", login::isFinishing);
        follow(login, StudentUserDataActivity.class);
        assertNotNull(server.store().accountByPhone(phone, "0"));
    }
}

/*
 * Runs the compact recharge sheet through a WeChat payment from start to finish. A WeChat package
 * is installed in the shadow package manager so that the WeChat SDK finds a client, and the sheet
 * is started through LiveRouter. The order the sheet creates on the server is marked paid.
 * WeChat's reply is then delivered the way the SDK delivers it, as an intent to
 * WXPayEntryActivity, and the sheet must close with result 100 once the server confirms the
 * payment.
 */
package com.android.audiolive.recharge.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.android.audiolive.R;
import com.android.audiolive.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import apiserver.Model;
import app.manager.AppSessionManager;
import app.manager.LiveRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The compact recharge sheet: WeChat (its default) pays, WeChat's answer comes back through WXPayEntryActivity. */
public class RechargeLiteActivityTest extends WalletTestCase {

    /** A WeChat app on the device, signed as the SDK checks. */
    private static void installWechat(Application app) throws Exception {
        // The signature is read by reflection from the SDK's own constant, so the installed
        // package carries exactly the value the SDK compares against.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // The metadata entries the SDK reads from the package info are filled in next to the
        // signature.
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.CLIENT_VERSION", 0x28000000);
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    @Test
    public void wechatPaymentAnsweredThroughTheEntryScreenReturnsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loginStudent("13800000851");
        installWechat(app);
        // LiveRouter starts the sheet through the application, so the started intent is taken from
        // the application's shadow and the activity is built from it.
        LiveRouter.startActivityByName(RechargeLiteActivity.class.getCanonicalName());
        Intent intent = shadowOf(app).getNextStartedActivity();
        final RechargeLiteActivity sheet = Robolectric.buildActivity(RechargeLiteActivity.class, intent).setup().get();
        waitUntil("the goods", () -> sheet.goodsAdapter.getData().size() == 4);
        sheet.findViewById(R.id.btn_weixin).performClick();
        sheet.findViewById(R.id.btn_recharge).performClick();
        Model.Order order = awaitPayStarted("goods");
        // Pay way "2" is the one recorded when WeChat is chosen; the organisation-fee test checks
        // the same value after tapping btn_weixin.
        assertEquals("2", order.pay_way);
        // The WeChat launch is polled for by its com.tencent.mm package and then consumed, so that
        // the next started activity is the reply sent below.
        waitUntil("the request to WeChat", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && "com.tencent.mm".equals(next.getComponent().getPackageName());
        });
        shadowOf(app).getNextStartedActivity();

        // The order must already be paid on the server when the reply arrives, because the sheet
        // confirms with the server and does not rely on errCode alone.
        server.store().markPaid(order.order_sn);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = "wx" + order.order_sn;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The response is written into a Bundle the way PayResp serialises itself, and the token
        // entry is added under wx_token_key before the bundle is sent.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // MMessageActV2.send starts WXPayEntryActivity in this app, so the reply shows up as the
        // next started activity and is built from that intent.
        MMessageActV2.send(app, args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertNotNull(answer);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        // The entry screen passes the reply on and finishes straight away. The sheet then closes
        // with result 100, and the session's getLoginTime value reads 100.
        assertTrue(entry.isFinishing());
        waitUntil("the confirmed payment", sheet::isFinishing);
        assertEquals(100, shadowOf(sheet).getResultCode());
        assertEquals(100, AppSessionManager.getInstance().getLoginTime());
    }
}

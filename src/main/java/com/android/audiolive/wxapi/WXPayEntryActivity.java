/*
 * Receives the result of a WeChat Pay request and passes it to PayManager. onCreate and
 * onNewIntent both send the intent through handle, where the WeChat SDK (built with PayManager's
 * app id) calls back onReq or onResp. Every path ends in finish, so the screen never stays open.
 * onResp maps the SDK's error code to PayManager's success or failure callback.
 */
package com.android.audiolive.wxapi;

import static pay.sdk.constants.PayConstants.CODE_PAY_CANCEL;
import static pay.sdk.constants.PayConstants.CODE_PAY_FAILED;
import static pay.sdk.constants.PayConstants.MESSAGE_2;
import static pay.sdk.constants.PayConstants.MESSAGE_3;
import static pay.sdk.constants.PayConstants.MESSAGE_4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util2.Logger;
import pay.sdk.manager.PayManager;

/**
 * WeChat opens this screen (the SDK looks for <app package>.wxapi.WXPayEntryActivity) with the
 * result of a payment PayManager started; the result goes to PayManager's callback, then it closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = "WXPayEntryActivity";

    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must use the same app id that PayManager paid with, and it is created
        // before handle, which depends on it.
        wxApi = WXAPIFactory.createWXAPI(this, PayManager.getInstance().getAppId());
        handle(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the running activity is
        // reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent the SDK does not take as WeChat's answer has nothing to hand on.
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests from WeChat are not served here; the screen just closes.
     */
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.log(TAG, "onResp-->type:" + resp.getType() + ",errCode:" + resp.errCode);
        // Responses of any other type are only logged and close the screen with no PayManager
        // callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Example mapping: ERR_USER_CANCEL reports CODE_PAY_CANCEL with MESSAGE_2, and
            // ERR_COMM reports CODE_PAY_FAILED with MESSAGE_3. Any other failing code reports
            // CODE_PAY_FAILED with MESSAGE_4 followed by a comma and the SDK's errStr.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                PayManager.getInstance().notifySuccess();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                PayManager.getInstance().notifyFailure(CODE_PAY_CANCEL, MESSAGE_2);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                PayManager.getInstance().notifyFailure(CODE_PAY_FAILED, MESSAGE_3);
            } else {
                PayManager.getInstance().notifyFailure(CODE_PAY_FAILED, MESSAGE_4 + "," + resp.errStr);
            }
        }
        finish();
    }
}

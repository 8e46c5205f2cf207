/*
 * Shows a notice whose texts come from the "msg" and "sub_text" intent extras, rendered as HTML,
 * with one button that clears the app session and closes the screen. Back presses and outside
 * touches are ignored, so that button is the only way out. A private login routine re-initialises
 * the IM account. On success it toasts and finishes; on failure it offers retry or session
 * clearing through a confirm dialog.
 */
package com.android.audiolive.index.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;

import app.callback.ResultCallback;
import app.dialog2.ConfirmDialog;
import app.manager.AppSessionManager;
import app.manager.IMManager;
import app.util2.ToastUtils;

public class OfflineLoginActivity extends TopBaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        // Touching outside the window must not close it; together with the empty onBackPressed
        // this forces the user through btn_change.
        setFinishOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCenterWindowNarrow();
        findViewById(R.id.btn_change).setOnClickListener(this);
        Intent intent = getIntent();
        String msg = intent.getStringExtra("msg");
        String sub_text = intent.getStringExtra("sub_text");
        // Both texts are replaced only when msg is present; with an empty or missing msg the
        // layout's own strings stay, including the button label.
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(msg));
            ((TextView) findViewById(R.id.btn_change)).setText(Html.fromHtml(sub_text));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_change) {
            // The session is cleared before finish, so the screen underneath no longer sees a
            // logged-in state.
            AppSessionManager.getInstance().clearSession();
            finish();
        }
    }

    /**
     * Left empty so the back key does nothing and the notice cannot be dismissed without pressing
     * the button.
     */
    @Override
    public void onBackPressed() {

    }

    private void doLogin() {
        showProgressDialog("登录中...");
        IMManager.getInstance().initAccount(new ResultCallback() {
            @Override
            public void onSuccess() {
                closeProgressDialog();
                ToastUtils.showToast("已登录");
                finish();
            }

            @Override
            public void onError(int i, String s) {
                closeProgressDialog();
                // The activity may have finished while the IM call was pending, and showing a
                // dialog on a finishing activity is skipped.
                if (!isFinishing()) {
                    ConfirmDialog.newInstance(OfflineLoginActivity.this)
                            .setTitleText("登录失败").setContentText("登录失败，错误码：" + i + ",错误信息：" + s).setSubmitText("重试").setCancelText("切换账号")
                            .setDialogCancelable(false).setDialogCanceledOnTouchOutside(false).setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                            AppSessionManager.getInstance().clearSession();
                            finish();
                        }

                        @Override
                        public void onSubmit() {
                            // Retry re-enters doLogin, so each failure shows a fresh dialog until
                            // a login succeeds or the user picks the switch-account button, which
                            // clears the session.
                            doLogin();
                        }
                    }).show();
                }
            }
        });
    }
}

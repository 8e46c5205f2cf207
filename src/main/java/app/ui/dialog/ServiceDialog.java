/*
 * Implements a centered contact-support dialog with three actions. The user can copy a WeChat ID
 * to the clipboard, open an online chat page in WebViewActivity, or close. setWeChatId stores the
 * ID for the copy button and also writes it, highlighted, into the title. It should therefore be
 * called before the user can tap copy.
 */
package app.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.web.ui.activity.WebViewActivity;

import app.dialog.BaseDialog;
import app.manager.AppSessionManager;
import app.manager.LiveRouter;
import app.util2.AppUtils;
import app.util2.ToastUtils;

/**
 * 功能：联系客服
 */
public class ServiceDialog extends BaseDialog {
    /**
     * When this is null or empty, the copy button does nothing and the dialog stays open.
     */
    public String weChatId;

    public ServiceDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        AppUtils.getInstance().initDialog(this);
        setContentView(R.layout.dialog_service);
    }

    public static ServiceDialog create(Context context) {
        return new ServiceDialog(context);
    }

    public ServiceDialog setWeChatId(String weChatId) {
        this.weChatId = weChatId;
        // The br tag splits the title into two lines; a null ID would be concatenated as the text
        // "null".
        String title = "您好，为了更快的解决您的问题，<br>请您添加客服微信<font color='#4CBEB3'>" + weChatId + "</font>";

        ((TextView) findViewById(R.id.text_title)).setText(AppUtils.getInstance().fromHtml(title));
        return this;
    }

    @Override
    public void initViews() {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_close:
                        dismiss();
                        break;
                    case R.id.btn_service:
                        dismiss();
                        // Dismisses first, then routes by class name. It passes the chat URL from
                        // AppSessionManager under "url" and a fixed title under "title".
                        LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "url", AppSessionManager.getInstance().getChatUrl(), "title", "在线客服");
                        break;
                    case R.id.btn_copy:
                        // The toast and dismiss happen only when there is an ID to copy.
                        if (!TextUtils.isEmpty(weChatId)) {
                            AppUtils.getInstance().copyToClipboard(getContext(), weChatId);
                            ToastUtils.showToast("已复制");
                            dismiss();
                        }
                        break;
                }
            }
        };
        findViewById(R.id.btn_copy).setOnClickListener(l);
        findViewById(R.id.btn_service).setOnClickListener(l);
        findViewById(R.id.btn_close).setOnClickListener(l);
    }
}

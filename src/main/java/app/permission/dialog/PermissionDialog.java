/*
 * Builds a centered, non-cancelable dialog that explains a runtime permission. The constructor
 * applies the animation style, inflates the layout and registers the dialog with AppUtils.
 * setContent fills in the text and initViews wires the submit button, and the fluent setters
 * return the same instance so calls chain after create.
 */
package app.permission.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;

import app.dialog.BaseDialog;
import app.util2.AppUtils;

/**
 * 类描述：应用权限说明
 */
public class PermissionDialog extends BaseDialog {
    public Listener listener;

    public PermissionDialog(@NonNull Activity context) {
        super(context, R.style.CenterDialogAnimationStyle);
        // Back presses do not close the dialog by default; callers opt in through
        // cancelable(true).
        setCancelable(false);
        setContentView(R.layout.dialog_runtime_permission);
        AppUtils.getInstance().addDialog(this);
    }

    @Override
    public void show() {
        super.show();
    }

    public static PermissionDialog create(Activity context) {
        return new PermissionDialog(context);
    }

    @Override
    public PermissionDialog canceledOnTouchOutside(boolean cancel){
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    @Override
    public PermissionDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /**
     * Null or empty content leaves the layout's own text in place; otherwise the string is parsed
     * as HTML, so tags such as <b> render as styling rather than as text.
     */
    public PermissionDialog setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = findViewById(R.id.tv_content);
            contentView.setText(Html.fromHtml(content));
        }
        return this;
    }

    public interface Listener {
        void onConfirm();
    }

    @Override
    public void initViews() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                // Only the submit button is wired, and its sole effect is to dismiss the dialog.
                if (viewId == R.id.btn_submit) {
                    PermissionDialog.this.dismiss();
                }

            }
        };

        findViewById(R.id.btn_submit).setOnClickListener(onClickListener);
    }

    public PermissionDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

}

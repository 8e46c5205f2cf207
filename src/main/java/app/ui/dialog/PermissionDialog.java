/*
 * A two-button confirm dialog. Its title, text, icon, button labels and colors are set through
 * chained setters before it is shown. Taps go to one of two listener types. One is a
 * PermissionListener with submit, cancel and dismiss hooks. The other is a single-method Listener,
 * and its setter also hides the cancel button. When dismissOnClick is true, each tap closes the
 * dialog first, so PermissionListener.onDismiss runs before onSubmit or onCancel.
 */
package app.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;

import app.dialog.BaseDialog;
import app.util2.AppUtils;

/**
 * 权限申请弹窗
 */
public class PermissionDialog extends BaseDialog {


    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_permiss_quire_layout);
        AppUtils.getInstance().setDialogWidth(this);
    }

    /**
     * Whenever a PermissionListener is set, onDismiss fires on every call to dismiss, including
     * the ones made by button taps.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * All hooks are empty by default, so a subclass overrides only the ones it needs.
     */
    public static abstract class PermissionListener {

        /**
         * 确定按钮回调
         *
         * @param dialog 当前弹窗
         */
        public void onSubmit(PermissionDialog dialog) {
        }

        /**
         * 取消按钮回调
         *
         * @param dialog 当前弹窗
         */
        public void onCancel(PermissionDialog dialog) {

        }

        /**
         * 消失回调
         */
        public void onDismiss() {


        }


    }


    @Override
    public void initViews() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel: {
                        // The dialog is dismissed before the callback runs. With the default of
                        // true, the listener sees a closed dialog, and onDismiss has already run.
                        if (dismissOnClick) {
                            dismiss();
                        }
                        if (PermissionDialog.this.listener != null) {
                            PermissionDialog.this.listener.onCancel(PermissionDialog.this);
                        }
                        break;
                    }
                    case R.id.btn_submit: {
                        if (dismissOnClick) {
                            dismiss();
                        }
                        // Submit notifies both listener kinds in turn, PermissionListener.onSubmit
                        // first and then Listener.onConfirm. The two fields are independent, and
                        // both may be set.
                        if (PermissionDialog.this.listener != null) {
                            PermissionDialog.this.listener.onSubmit(PermissionDialog.this);
                        }
                        if (PermissionDialog.this.confirmListener != null) {
                            PermissionDialog.this.confirmListener.onConfirm();
                        }
                        break;
                    }

                }
            }
        };
        findViewById(R.id.btn_submit).setOnClickListener(listener);
        findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }

    public static PermissionDialog create(Context context) {
        return new PermissionDialog(context);
    }

    @Override
    public PermissionDialog canceledOnTouchOutside(boolean b) {
        setCanceledOnTouchOutside(b);
        return this;
    }

    /**
     * Content is parsed as HTML, so markup in the string is rendered.
     */
    public PermissionDialog setContent(String content) {
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        if (tv_content != null) {
            tv_content.setText(Html.fromHtml(content));
        }
        return this;
    }


    public PermissionDialog setSubmitText(String submitText) {
        TextView btn_submit = (TextView) findViewById(R.id.btn_submit);
        if (btn_submit != null) {
            btn_submit.setText(submitText);
        }
        return this;
    }


    public PermissionDialog setCancelText(String cancelText) {
        TextView btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        if (btn_cancel != null) {
            btn_cancel.setText(cancelText);
        }
        return this;
    }

    public PermissionDialog setTitle(String title) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
        return this;
    }


    public PermissionDialog setContentTextColor(int color) {
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        if (tv_content != null) {
            tv_content.setTextColor(color);
        }
        return this;
    }

    public PermissionDialog setSubmitTextColor(int color) {
        TextView btn_submit = (TextView) findViewById(R.id.btn_submit);
        if (btn_submit != null) {
            btn_submit.setTextColor(color);
        }
        return this;
    }

    public PermissionDialog setCancelTextColor(int color) {
        TextView btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        if (btn_cancel != null) {
            btn_cancel.setTextColor(color);
        }
        return this;
    }

    public PermissionDialog setIconResource(int resId) {
        ImageView ic_top = (ImageView) findViewById(R.id.ic_top);
        if (ic_top != null) {
            ic_top.setImageResource(resId);
        }
        return this;
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public PermissionDialog setCancelVisibility(int visibility) {
        TextView btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(visibility);
        return this;
    }


    public PermissionDialog setTitleTextColor(int color) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setTextColor(color);
        }
        return this;
    }


    /**
     * Replaces any earlier PermissionListener. The confirm Listener set by the other overload is
     * kept.
     */
    public PermissionDialog setListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public PermissionListener listener;

    /**
     * The one-button (retry) style: only the confirm button is shown, and tapping it calls
     * onConfirm after the dialog closes.
     */
    public interface Listener {
        void onConfirm();
    }

    /**
     * The same confirm callback under the name some callers use.
     */
    public interface OnConfirmListener extends Listener {
    }

    /**
     * This overload switches to the one-button style by hiding cancel. A later
     * setCancelVisibility(View.VISIBLE) would show it again.
     */
    public PermissionDialog setListener(Listener listener) {
        this.confirmListener = listener;
        setCancelVisibility(View.GONE);
        return this;
    }

    public Listener confirmListener;


    @Override
    public PermissionDialog cancelable(boolean b) {
        setCancelable(b);
        return this;
    }

    /**
     * With false, taps only invoke the callbacks, and the caller has to dismiss the dialog itself.
     */
    public PermissionDialog setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    public boolean dismissOnClick = true;
}

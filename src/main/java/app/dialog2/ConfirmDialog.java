/*
 * Collects title, content, button texts, colors and flags through chained setters and turns them
 * into a new AppCompatDialog on each show(). The setter aliases all write the same fields, and
 * changes made after show() reach only the next show. Button clicks and a cancelled dialog report
 * to one ConfirmDialogListener: confirm calls onConfirm then onSubmit, while cancel, close, back
 * and an outside touch call onCancel.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.audiolive.R;

import app.util2.AppUtils;

/**
 * The two-button confirm dialog, built with chained setters and shown by show(). The callers use
 * several names for the same setter; each name sets the same thing.
 */
public class ConfirmDialog {

    /**
     * Callers override the callbacks they handle: the confirm button calls onConfirm and onSubmit,
     * the cancel and close buttons call onCancel.
     */
    public abstract static class ConfirmDialogListener {
        /**
         * Empty defaults, so a subclass overrides only the callbacks it needs.
         */
        public void onConfirm() {
        }

        public void onSubmit() {
        }

        public void onCancel() {
        }
    }

    private final Context context;
    private CharSequence title;
    private CharSequence content;
    /**
     * Default labels of the confirm and cancel buttons.
     */
    private String submitText = "确定";
    private String cancelText = "取消";
    /**
     * Zero means the layout's own color is kept, so a fully transparent 0 color can never be
     * applied.
     */
    private int submitColor;
    private boolean submitBold;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * With false, the buttons only call the listener and the dialog stays open; back and an
     * outside touch still close it as cancelable and canceledOnTouchOutside allow.
     */
    private boolean dismissOnClick = true;
    private boolean showCancel = true;
    private boolean showClose = true;
    private ConfirmDialogListener listener;
    private AppCompatDialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    public static ConfirmDialog newInstance(Context context) {
        return create(context);
    }

    /**
     * Returns a new builder on every call, like the other factories; no builder is shared.
     */
    public static ConfirmDialog getInstance(Context context) {
        return create(context);
    }

    public static ConfirmDialog build(Context context) {
        return create(context);
    }

    public ConfirmDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setTitleText(CharSequence title) {
        return setTitle(title);
    }

    public ConfirmDialog setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public ConfirmDialog setContentText(CharSequence content) {
        return setContent(content);
    }

    public ConfirmDialog setMessage(CharSequence content) {
        return setContent(content);
    }

    public ConfirmDialog setSubmitText(String text) {
        this.submitText = text;
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        return setSubmitText(text);
    }

    public ConfirmDialog setPositiveText(String text) {
        return setSubmitText(text);
    }

    public ConfirmDialog setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public ConfirmDialog setNegativeText(String text) {
        return setCancelText(text);
    }

    public ConfirmDialog setSubmitTextColor(int color) {
        this.submitColor = color;
        return this;
    }

    public ConfirmDialog setConfirmColor(int color) {
        return setSubmitTextColor(color);
    }

    public ConfirmDialog setPositiveColor(int color) {
        return setSubmitTextColor(color);
    }

    public ConfirmDialog setPositiveTextColor(int color) {
        return setSubmitTextColor(color);
    }

    public ConfirmDialog setConfirmBold(boolean bold) {
        this.submitBold = bold;
        return this;
    }

    /** Whether back closes the dialog. */
    public ConfirmDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ConfirmDialog cancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    public ConfirmDialog setDialogCancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    public ConfirmDialog setBackCancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    public ConfirmDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public ConfirmDialog canceledOnTouchOutside(boolean cancel) {
        return setCanceledOnTouchOutside(cancel);
    }

    public ConfirmDialog setDialogCanceledOnTouchOutside(boolean cancel) {
        return setCanceledOnTouchOutside(cancel);
    }

    public ConfirmDialog setTouchOutsideCancelable(boolean cancel) {
        return setCanceledOnTouchOutside(cancel);
    }

    public ConfirmDialog setOutsideCancelable(boolean cancel) {
        return setCanceledOnTouchOutside(cancel);
    }

    /** Whether a button click also closes the dialog (true by default). */
    public ConfirmDialog setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    public ConfirmDialog setShowCancel(boolean show) {
        this.showCancel = show;
        return this;
    }

    public ConfirmDialog setShowCloseButton(boolean show) {
        this.showClose = show;
        return this;
    }

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setOnDialogClickListener(ConfirmDialogListener listener) {
        return setListener(listener);
    }

    public ConfirmDialog setDialogListener(ConfirmDialogListener listener) {
        return setListener(listener);
    }

    public ConfirmDialog setOnActionListener(ConfirmDialogListener listener) {
        return setListener(listener);
    }

    public ConfirmDialog show() {
        // A new dialog each time, so calling show() twice puts up two dialogs.
        dialog = new AppCompatDialog(context);
        // The title bar is switched off before the content view is set, as the window requires.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_confirm);
        // Applied to the new dialog from the stored flags, both true by default.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
        // A null or empty title hides the title line, while the content is set as given, even when
        // empty or styled.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(content);
        TextView submitView = (TextView) dialog.findViewById(R.id.btn_submit);
        submitView.setText(submitText);
        if (submitColor != 0) {
            submitView.setTextColor(submitColor);
        }
        // Fake bold draws the label heavier with the current typeface, so no bold font is needed.
        submitView.getPaint().setFakeBoldText(submitBold);
        TextView cancelView = (TextView) dialog.findViewById(R.id.btn_cancel);
        cancelView.setText(cancelText);
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        View closeView = dialog.findViewById(R.id.btn_close);
        // Hiding both cancel and close leaves back and an outside touch, where allowed, as the
        // only ways to cancel.
        closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the callbacks, so they run with the dialog already
                // closing.
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    // Both confirm callbacks run, onConfirm first, so a listener overriding either
                    // one gets the click.
                    listener.onConfirm();
                    listener.onSubmit();
                }
            }
        });
        // Cancel and close share one handler and behave the same.
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
        cancelView.setOnClickListener(cancel);
        closeView.setOnClickListener(cancel);
        // Buttons call dismiss rather than cancel, so this listener fires only for back or an
        // outside touch, and onCancel never runs twice for one click.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.show();
        AppUtils.getInstance().setupDialog(dialog);
        return this;
    }
}

/*
 * A centered dialog that takes a short message and sends it, along with a target id, through
 * AppSessionManager.fetchPage. The submit button's text also serves as its state. initViews sets
 * it to STATE_SUBMIT, submit reads it to decide whether to send, ignore the tap or close, and the
 * request callback rewrites it. A text watcher recolors the button depending on whether the field
 * is empty, and trims input longer than maxLength. The setters return the dialog so callers can
 * chain them before showing it.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.comlib.view.ShapeTextView;

import app.contract.DataContract;
import app.dialog.BaseDialog;
import app.manager.AppSessionManager;
import app.util2.AppUtils;
import app.util2.ToastUtils;

public class MessageInputDialog extends BaseDialog {


    public MessageInputDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_message);
        AppUtils.getInstance().setDialogWidth(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void initViews() {
        // One listener serves both buttons and switches on the view id. Clicks from any other id
        // do nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_close:
                        dismiss();
                        break;
                    case R.id.btn_start:
                        submit();
                        break;
                }
            }
        };
        findViewById(R.id.btn_start).setOnClickListener(listener);
        findViewById(R.id.btn_close).setOnClickListener(listener);
        inputField = (EditText) findViewById(R.id.et_input);
        submitButton = (ShapeTextView) findViewById(R.id.btn_start);
        // Starts the text-as-state cycle. submit sends the input whenever the text is STATE_SUBMIT
        // or any other text it does not match.
        submitButton.setText(STATE_SUBMIT);
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // isEmpty covers both null and zero length. An empty field gets the first color
                // pair, and the first typed character switches the button to the second pair.
                if (TextUtils.isEmpty(s) || s.length() <= 0) {
                    submitButton.setBackGroundColor(Color.parseColor("#999999"));
                    submitButton.setBackGroundSelectedColor(Color.parseColor("#666666"));
                } else {
                    submitButton.setBackGroundColor(Color.parseColor("#47BBB0"));
                    submitButton.setBackGroundSelectedColor(Color.parseColor("#368780"));
                    // With maxLength 200, pasting up to 203 characters shows the toast and
                    // replaces the text with subString(…, 200). That setText runs this watcher
                    // again with the shorter text, which passes this check, so it does not loop.
                    if (s.length() > maxLength) {//限制长度
                        ToastUtils.showToast("留言不能超过200个字符");
                        inputField.setText(AppUtils.getInstance().subString(s.toString(), maxLength));
                        // setText puts the cursor back at the start, so this moves it to the end
                        // of the trimmed text.
                        inputField.setSelection(inputField.getText().toString().length());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The size is taken in raw pixels, not sp. If there is no dialog_content view, the call does
     * nothing.
     */
    public MessageInputDialog setContentTextSize(int size) {
        TextView tv = (TextView) findViewById(R.id.dialog_content);
        if (tv != null) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        return this;
    }

    public static MessageInputDialog create(Context context) {
        return new MessageInputDialog(context);
    }

    @Override
    public MessageInputDialog canceledOnTouchOutside(boolean b) {
        setCanceledOnTouchOutside(b);
        return this;
    }

    /**
     * Content is parsed as HTML. Null or empty content leaves the current text unchanged.
     */
    public MessageInputDialog setContent(String content) {
        TextView tv = (TextView) findViewById(R.id.dialog_content);
        if (!TextUtils.isEmpty(content)) {
            tv.setText(Html.fromHtml(content));
        }
        return this;
    }

    /**
     * With the field hidden, the text watcher never fires, so the button gets the non-empty colors
     * directly here.
     */
    public MessageInputDialog hideInput() {
        findViewById(R.id.et_input).setVisibility(View.GONE);
        ShapeTextView submit = (ShapeTextView) findViewById(R.id.btn_start);
        submit.setBackGroundColor(Color.parseColor("#47BBB0"));
        submit.setBackGroundSelectedColor(Color.parseColor("#368780"));
        return this;
    }

    /**
     * submit compares whatever text is set here against the STATE_ constants. Passing
     * STATE_LOGIN_IM or STATE_RETRY turns the button into a close button.
     */
    public MessageInputDialog setSubmitText(String text) {
        TextView tv = (TextView) findViewById(R.id.btn_start);
        tv.setText(text);
        return this;
    }

    @Override
    public MessageInputDialog cancelable(boolean b) {
        setCancelable(b);
        return this;
    }

    public MessageInputDialog setContentTextColor(int color) {
        TextView tv = (TextView) findViewById(R.id.dialog_content);
        if (tv != null) {
            tv.setTextColor(color);
        }
        return this;
    }


    public MessageInputDialog setCloseVisible(boolean closeVisible) {
        findViewById(R.id.btn_close).setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        return this;
    }


    public ShapeTextView submitButton;


    public EditText inputField;


    /**
     * Passed unchanged as the first argument to fetchPage. It stays null unless setTargetId is
     * called.
     */
    public String targetId;

    public MessageInputDialog setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }


    /**
     * submit compares these texts with equals, so changing one changes which branch a tap takes.
     */
    public static final String STATE_SUBMITTING = "提交中,请稍后...";
    public static final String STATE_SUBMIT = "提交";
    public static final String STATE_SUCCESS = "提交成功";
    public static final String STATE_LOGIN_IM = "登录IM";
    public static final String STATE_RETRY = "重试";


    /**
     * If the text is STATE_SUBMITTING, the tap is ignored, so a second tap during a request sends
     * nothing. STATE_LOGIN_IM or STATE_RETRY only close the dialog. Otherwise non-empty input is
     * sent, and the button shows STATE_SUBMITTING until the callback answers.
     */
    private void submit() {
        if (submitButton != null) {
            String state = submitButton.getText().toString();
            if (STATE_SUBMITTING.equals(state)) {
                return;
            } else if (STATE_LOGIN_IM.equals(state)) {
                dismiss();
                return;
            } else if (STATE_RETRY.equals(state)) {
                dismiss();
                return;
            }
            EditText editText = (EditText) findViewById(R.id.et_input);
            String content = editText.getText().toString();
            // Empty input returns before the state changes, so the button can still be tapped.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            submitButton.setText(STATE_SUBMITTING);
            AppSessionManager.getInstance().fetchPage(targetId, content, new DataContract.Callback() {
                @Override
                public void onError(String code, String msg) {
                    // On failure the text goes back to STATE_SUBMIT, so the same input can be sent
                    // again.
                    if (submitButton != null) {
                        submitButton.setText(STATE_SUBMIT);
                    }
                    ToastUtils.showToast(msg);
                }

                @Override
                public void onSuccess(Object result) {
                    if (submitButton != null) {
                        submitButton.setText(STATE_SUCCESS);
                    }
                    // Closes the dialog once the request succeeds. The success toast shows after
                    // the dialog closes.
                    MessageInputDialog.this.dismiss();
                    ToastUtils.showToast("留言成功");
                }
            });
        }
    }


    /**
     * The threshold is 200. A 200-character text passes, and 201 or more triggers the toast and
     * trimming.
     */
    public int maxLength = 200;
}

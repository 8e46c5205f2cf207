/*
 * Centered confirmation dialog with a title, content text and one submit button. The constructor
 * inflates the layout and applies the shared dialog setup. Setters return this so calls can be
 * chained. The submit button only closes the dialog, and this class offers no way to observe the
 * press.
 */
package app.student.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;

import app.dialog.BaseDialog;
import app.util2.AppUtils;

public class ConfirmDialog extends BaseDialog {
    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_confirm);
        // Runs after setContentView, so the shared setup acts on the inflated layout.
        AppUtils.getInstance().setupDialog(this);
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    @Override
    public void initViews() {
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is the only effect of pressing submit.
                dismiss();
            }
        });
    }

    public ConfirmDialog setTitle(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // Each setter skips a missing view but still returns this, keeping a chain unbroken.
        if (tvTitle != null) {
            // A null or empty title hides the title row so no blank space is left; any other text
            // makes it visible again.
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            tvTitle.setText(title);
        }
        return this;
    }

    public ConfirmDialog setContent(String text) {
        TextView tv = (TextView) findViewById(R.id.tv_content);
        if (tv != null) {
            tv.setText(text);
        }
        return this;
    }

    public ConfirmDialog setSubmitText(String text) {
        TextView submit = (TextView) findViewById(R.id.tv_submit);
        if (submit != null) {
            submit.setText(text);
        }
        return this;
    }
}

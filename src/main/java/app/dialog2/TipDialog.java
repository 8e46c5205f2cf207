/*
 * Shows a single-button notice whose title and content are set through chained setters after
 * create; the button only dismisses it.
 */
package app.dialog2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;

import app.dialog.BaseDialog;
import app.util2.AppUtils;

/**
 * A notice with a title, a plain-text content and one button that closes it.
 */
public class TipDialog extends BaseDialog {

    public TipDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_room_tip);
        AppUtils.getInstance().adaptDialog(this);
    }

    public static TipDialog create(Context context) {
        return new TipDialog(context);
    }

    @Override
    public void initViews() {
        // The only button dismisses without any callback.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * An empty title hides the title line.
     */
    public TipDialog setTitleText(String title) {
        // Views are looked up at call time, which works because the constructor has already set
        // the content view.
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        // A null title also counts as empty and hides the line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TipDialog setContent(String content) {
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        return this;
    }

    /**
     * Overridden to return TipDialog, so the chain keeps this type.
     */
    @Override
    public TipDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    @Override
    public TipDialog canceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Outside touches close it only when this is true.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }
}

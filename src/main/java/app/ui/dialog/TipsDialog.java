/*
 * Implements a centered message dialog with HTML content, one action button and a close button,
 * both of which only dismiss. Each setter looks up its view on every call and returns this, so
 * calls can be chained after create. cancelable and canceledOnTouchOutside override the BaseDialog
 * versions to return TipsDialog, which keeps the chain going.
 */
package app.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;

import app.dialog.BaseDialog;
import app.util2.AppUtils;

public class TipsDialog extends BaseDialog {


    public TipsDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_tips);
        AppUtils.getInstance().initDialog(this);
    }

    /**
     * color is a resolved color int, not a resource ID, because setTextColor takes the color value
     * directly.
     */
    public TipsDialog setContentColor(int color){
        TextView tvContent = (TextView) findViewById(R.id.dialog_content);
        if(tvContent!=null){
            tvContent.setTextColor(color);
        }
        return this;
    }

    /**
     * size is taken in pixels because of COMPLEX_UNIT_PX, not in sp.
     */
    public TipsDialog setContentSize(int size){
        TextView tvContent = (TextView) findViewById(R.id.dialog_content);
        if(tvContent!=null){
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static TipsDialog create(Context context) {
        return new TipsDialog(context);
    }


    public TipsDialog setContent(String content) {
        TextView tvContent = (TextView) findViewById(R.id.dialog_content);
        // Null or empty content leaves the layout's existing text in place.
        if (!TextUtils.isEmpty(content)) {
            // HTML tags in content are rendered as styled text.
            tvContent.setText(Html.fromHtml(content));
        }
        return this;
    }


    /**
     * The button text is set as given, without HTML parsing.
     */
    public TipsDialog setButtonText(String buttonText) {
        ((TextView) findViewById(R.id.btn_start)).setText(buttonText);
        return this;
    }

    @Override
    public TipsDialog cancelable(boolean cancelable) {
        this.setCancelable(cancelable);
        return this;
    }

    @Override
    public TipsDialog canceledOnTouchOutside(boolean outside) {
        this.setCanceledOnTouchOutside(outside);
        return this;
    }

    @Override
    public void initViews() {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Both buttons fall through to the same dismiss.
                    case R.id.btn_close:
                    case R.id.btn_start:
                        dismiss();
                        break;
                }
            }
        };
        findViewById(R.id.btn_start).setOnClickListener(l);
        findViewById(R.id.btn_close).setOnClickListener(l);
    }
}

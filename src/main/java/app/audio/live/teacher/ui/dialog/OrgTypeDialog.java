/*
 * Shows a centered dialog with a close button and two choice buttons. A choice closes the dialog
 * and hands TYPE_PUBLISH or TYPE_LIST to the callback set through setCallback, while close only
 * dismisses it.
 */
package app.audio.live.teacher.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.android.audiolive.R;

import app.dialog.BaseDialog;
import app.util2.AppUtils;

/**
 * 功能：机构课程入口，选择发布机构课程或查看机构课程
 */
public class OrgTypeDialog extends BaseDialog {

    /**
     * "1": publish an organisation course.
     */
    public static final String TYPE_PUBLISH = "1";
    /**
     * "2": the organisation course list.
     */
    public static final String TYPE_LIST = "2";

    public OrgTypeListener callback;

    public OrgTypeDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_org_type);
        AppUtils.getInstance().initDialog(this);
    }

    public static OrgTypeDialog create(Context context) {
        return new OrgTypeDialog(context);
    }

    @Override
    public void initViews() {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all three buttons and dispatches by view id; any other id
                // does nothing.
                switch (v.getId()) {
                    case R.id.btn_close:
                        dismiss();
                        break;
                    case R.id.btn_org_publish:
                        select(TYPE_PUBLISH);
                        break;
                    case R.id.btn_org_list:
                        select(TYPE_LIST);
                        break;
                }
            }
        };
        findViewById(R.id.btn_close).setOnClickListener(l);
        findViewById(R.id.btn_org_publish).setOnClickListener(l);
        findViewById(R.id.btn_org_list).setOnClickListener(l);
    }

    private void select(String type) {
        // The dialog is dismissed before the callback runs, so a callback that opens another
        // screen finds it already closed.
        dismiss();
        // With no callback set, a choice just closes the dialog.
        if (callback != null) {
            callback.onSelected(type);
        }
    }

    /**
     * Returns this so it can be chained after create.
     */
    public OrgTypeDialog setCallback(OrgTypeListener callback) {
        this.callback = callback;
        return this;
    }

    public interface OrgTypeListener {
        void onSelected(String type);
    }
}

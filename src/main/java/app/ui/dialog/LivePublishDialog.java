/*
 * Implements a centered dialog where the user picks one of two course types and passes the choice
 * to a listener. The two option views work as a radio pair: the shared click handler clears one
 * when the other is selected. Submit reads that state through readSelectedType. If nothing is
 * picked it shows a toast and stays open; otherwise it dismisses and then calls the listener.
 * Callers build the dialog with create and setCallback.
 */
package app.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;

import app.dialog.BaseDialog;
import app.util2.AppUtils;
import app.util2.ToastUtils;

/**
 * 功能：课程发布
 */
public class LivePublishDialog extends BaseDialog {


    public SubmitListener callback;
    public TextView plButton;
    public TextView zkButton;

    public LivePublishDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_live_pubish);
        AppUtils.getInstance().initDialog(this);
    }

    public static LivePublishDialog create(Context context) {
        return new LivePublishDialog(context);
    }

    /**
     * Maps selection state to a type code. It returns "1" when zkButton is selected and "2" when
     * plButton is. It returns "0" when neither is selected or the views have not been looked up
     * yet. If both were ever selected, zk wins.
     */
    private String readSelectedType() {
        if (zkButton == null || plButton == null) {
            return "0";
        }

        if (zkButton.isSelected()) {
            return "1";
        } else if (plButton.isSelected()) {
            return "2";
        }
        return "0";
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
                    case R.id.btn_submit:
                        String selectedType =readSelectedType();
                        // "0" means no choice was made, so the dialog stays open for the user to
                        // pick one.
                        if ("0".equals(selectedType)) {
                            ToastUtils.showToast("请选择课程类型！");
                            return;
                        }

                        // With no callback set, submit does nothing and the dialog stays open,
                        // even when the choice is valid.
                        if (callback != null) {
                            LivePublishDialog.this.dismiss();
                            callback.onSubmit(selectedType);
                        }
                        break;
                    // Selecting one option clears the other, so at most one is selected at a time.
                    case R.id.btn_pl:
                        zkButton.setSelected(false);
                        plButton.setSelected(true);
                        break;
                    case R.id.btn_zk:
                        plButton.setSelected(false);
                        zkButton.setSelected(true);
                        break;
                }
            }
        };
        // readSelectedType returns only "0" until these lookups have run.
        plButton = (TextView) findViewById(R.id.btn_pl);
        zkButton = (TextView) findViewById(R.id.btn_zk);
        findViewById(R.id.btn_close).setOnClickListener(l);
        findViewById(R.id.btn_submit).setOnClickListener(l);
        plButton.setOnClickListener(l);
        zkButton.setOnClickListener(l);
    }

    public LivePublishDialog setCallback(SubmitListener callback) {
        this.callback = callback;
        return this;
    }

    public interface SubmitListener {
        void onSubmit(String type);
    }
}

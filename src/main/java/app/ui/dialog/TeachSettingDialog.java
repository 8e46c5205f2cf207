/*
 * Implements a centered dialog for choosing lesson lengths, 25 and/or 50, for one lesson type. The
 * choice is returned to a listener as a comma-joined string. The two length views toggle
 * independently, and initViews preselects 25. On submit, the string goes into the first argument
 * when lessonType is "1" and into the second when it is "2". The other argument is null.
 * setLessonType also sets the title from the type.
 */
package app.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;

import app.dialog.BaseDialog;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.ToastUtils;

/**
 * 功能：主带设置
 */
public class TeachSettingDialog extends BaseDialog {
    /**
     * If this is unset, submit does nothing and the dialog stays open.
     */
    public TeachSettingListener listener;
    public TextView option25Button;
    public TextView option50Button;

    public TeachSettingDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        AppUtils.getInstance().initDialog(this);
        setContentView(R.layout.dialog_live_teach_setting);
    }


    public static TeachSettingDialog create(Context context) {
        return new TeachSettingDialog(context);
    }

    /**
     * Defaults to "2", so without setLessonType the chosen lengths are returned as pCourseTime.
     */
    public String lessonType = "2";

    public TeachSettingDialog setLessonType(String lessonType) {
        this.lessonType = lessonType;
        ((TextView) findViewById(R.id.tv_title)).setText("1".equals(lessonType) ? "主课" : "陪练");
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
                    case R.id.btn_submit:
                        if (listener != null && option25Button != null && option50Button != null) {
                            // If neither length is chosen, a toast is shown and the dialog stays
                            // open.
                            if (!option25Button.isSelected() && !option50Button.isSelected()) {
                                ToastUtils.showToast("请选择课时！");
                                return;
                            }

                            // Builds "25", "50" or "25,50"; the comma is added only when 25 comes
                            // before 50.
                            StringBuilder sb = new StringBuilder();
                            if (option25Button.isSelected()) {
                                sb.append("25");
                            }
                            if (option50Button.isSelected()) {
                                if (option25Button.isSelected()) {
                                    sb.append(",");
                                }
                                sb.append("50");
                            }
                            String zCourseTime = null;
                            String pCourseTime = null;

                            // Example: lessonType "1" with both lengths selected gives zCourseTime
                            // "25,50" and pCourseTime null.
                            if ("1".equals(lessonType)) {
                                zCourseTime = sb.toString();
                            } else if ("2".equals(lessonType)) {
                                pCourseTime = sb.toString();
                            }

                            // sb is never empty here because of the earlier check, so this branch
                            // runs only when lessonType is neither "1" nor "2".
                            if (TextUtils.isEmpty(zCourseTime) && TextUtils.isEmpty(pCourseTime)) {
                                ToastUtils.showToast("请选择发布课时的教师类型！");
                                return;
                            }
                            Logger.log("BaseDialog", "initViews-->zCourseTime:" + zCourseTime + ",pCourseTime:" + pCourseTime);
                            // The dialog is dismissed before the listener runs.
                            dismiss();
                            listener.onConfirm(zCourseTime, pCourseTime);
                        }
                        break;
                    case R.id.btn_25:
                        // Each length toggles on its own, so both can be on at once, unlike a
                        // radio pair.
                        option25Button.setSelected(!option25Button.isSelected());
                        break;
                    case R.id.btn_50:
                        option50Button.setSelected(!option50Button.isSelected());
                        break;
                }
            }
        };
        findViewById(R.id.btn_submit).setOnClickListener(l);
        findViewById(R.id.btn_close).setOnClickListener(l);

        option25Button = (TextView) findViewById(R.id.btn_25);
        option50Button = (TextView) findViewById(R.id.btn_50);
        option25Button.setOnClickListener(l);
        option50Button.setOnClickListener(l);
        // Because 25 is preselected, submitting without any taps sends "25".
        option25Button.setSelected(true);
    }

    public TeachSettingDialog setListener(TeachSettingListener listener) {
        this.listener = listener;
        return this;
    }

    public interface TeachSettingListener {
        void onConfirm(String zCourseTime, String pCourseTime);
    }
}

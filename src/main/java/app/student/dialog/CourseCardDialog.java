/*
 * Centered dialog offering three course-card choices. One click listener serves all three buttons
 * and routes by view id. Publish and look first dismiss the dialog and then report action "1" or
 * "2" to the optional listener. Cancel only dismisses.
 */
package app.student.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.android.audiolive.R;

import app.dialog.BaseDialog;
import app.util2.AppUtils;

/**
 * 选择操作课程卡
 */
public class CourseCardDialog extends BaseDialog {
    /**
     * Null until setListener is called; clicks still close the dialog when no listener is set.
     */
    public CourseCardListener listener;

    public CourseCardDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_course_card);
        AppUtils.getInstance().setupDialog(this);
    }

    public static CourseCardDialog create(Context context) {
        return new CourseCardDialog(context);
    }

    @Override
    public void initViews() {
        // A single shared handler lets a new button be added with one case and one registration.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_publish:
                        // Dismissal happens before the callback, so the listener runs with the
                        // dialog already closed and can open another screen safely.
                        dismiss();
                        if (listener != null) {
                            listener.onAction("1");
                        }
                        break;
                    case R.id.btn_look:
                        dismiss();
                        if (listener != null) {
                            listener.onAction("2");
                        }
                        break;
                    case R.id.btn_cancel:
                        // Cancel never notifies the listener, so callers see nothing when the user
                        // backs out this way.
                        dismiss();
                        break;
                }
            }
        };

        findViewById(R.id.btn_publish).setOnClickListener(clickListener);
        findViewById(R.id.btn_look).setOnClickListener(clickListener);
        findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
    }

    public CourseCardDialog setListener(CourseCardListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Receives "1" for the publish button and "2" for the look button.
     */
    public interface CourseCardListener {
        void onAction(String action);
    }
}

/*
 * Offers the user two exit options, reported to a QuitListener as "1" or "2", plus a cancel button
 * that only closes the dialog. setupButtonsByTeachType reveals the option buttons that match the
 * teach types in a list; buttons it does not reveal keep whatever visibility the layout gives
 * them.
 */
package app.room.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import app.dialog.BaseDialog;
import app.util2.AppUtils;

import com.android.audiolive.R;
import com.android.audiolive.index.bean.LiveSetTab;

import java.util.List;

/**
 * 房间退出选择框
 */
public class RoomQuitDialog extends BaseDialog {

    private QuitListener listener;

    public RoomQuitDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_room_quit);
        AppUtils.getInstance().adaptDialog(this);
    }

    public static RoomQuitDialog create(Context context) {
        return new RoomQuitDialog(context);
    }

    public RoomQuitDialog setListener(QuitListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void initViews() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_quit) {
                    // The dialog is dismissed before the listener runs, so the callback sees it
                    // already closed.
                    dismiss();
                    if (RoomQuitDialog.this.listener != null) {
                        RoomQuitDialog.this.listener.onOptionSelected("1");
                    }
                } else if (id == R.id.dialog_finish) {
                    dismiss();
                    if (RoomQuitDialog.this.listener != null) {
                        RoomQuitDialog.this.listener.onOptionSelected("2");
                    }
                } else if (id == R.id.dialog_cancel) {
                    dismiss();
                }
            }
        };
        findViewById(R.id.dialog_quit).setOnClickListener(listener);
        findViewById(R.id.dialog_finish).setOnClickListener(listener);
        findViewById(R.id.dialog_cancel).setOnClickListener(listener);
    }

    public RoomQuitDialog setupButtonsByTeachType(List<LiveSetTab> teachTypes) {
        // The list must not be null. Teach type "1" shows the quit button and "2" shows the finish
        // button; other values are ignored and repeats are harmless. For example, a list holding
        // types "2" and "3" makes the finish button visible and leaves the quit button untouched.
        for (LiveSetTab tab : teachTypes) {
            if ("1".equals(tab.getTeachType())) {
                findViewById(R.id.dialog_quit).setVisibility(View.VISIBLE);
            } else if ("2".equals(tab.getTeachType())) {
                findViewById(R.id.dialog_finish).setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public interface QuitListener {
        /**
         * 退出选项
         *
         * @param type "1"：退出，"2"：结束
         */
        void onOptionSelected(String type);
    }
}

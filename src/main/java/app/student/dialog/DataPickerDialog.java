/*
 * Bottom-sheet picker showing a list of strings on a wheel. initViews looks up the wheel and wires
 * the submit button. setItems and setSelection forward to the wheel only once wheelView is set, so
 * calls made before then do nothing. On submit, the wheel's current index and item are passed to
 * the listener. dismiss also clears the wheel's child views.
 */
package app.student.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.view.WheelView;

import app.dialog.BaseDialog;
import app.util2.Logger;

import java.util.List;

/**
 * 数据选取
 */
public class DataPickerDialog extends BaseDialog {
    public static final String TAG = "DataPickerDialog";
    /**
     * Without a listener the submit button is inert and the dialog stays open.
     */
    public DataPickerListener listener;

    public int selectedIndex = 0;

    public List<String> items;

    public WheelView wheelView;

    public DataPickerDialog(Activity context) {
        super(context, R.style.ButtomDialogAnimationStyle);
        setContentView(R.layout.dialog_picker_data);
        setGravityFullWidth(Gravity.BOTTOM);
    }

    public static DataPickerDialog create(Activity context) {
        return new DataPickerDialog(context);
    }

    @Override
    public void initViews() {
        wheelView = (WheelView) findViewById(R.id.view_wheel);
        wheelView.setOffset(2);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // Scroll selections are only logged; the chosen value is read from the wheel at
                // submit time.
                Logger.d(TAG, "onSelected-->selectedIndex:" + index + ",item:" + item);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is skipped when there is no listener, so the user must close the dialog
                // another way.
                if (listener != null) {
                    dismiss();
                    // Index and item come from the wheel, not from the selectedIndex or items
                    // fields.
                    listener.onPicked(wheelView.getSeletedIndex(), wheelView.getSeletedItem());
                }
            }
        });
    }

    public DataPickerDialog setItems(List<String> items) {
        // A silent no-op while wheelView is still null.
        if (wheelView != null) {
            wheelView.setItems(items);
        }
        return this;
    }

    public DataPickerDialog setSelection(int position) {
        if (wheelView != null) {
            // The position is handed to the wheel as given; this method does no range check.
            wheelView.setSeletion(position);
        }
        return this;
    }

    public DataPickerDialog setSubTitle(String subTitle) {
        // The same sub-title view is updated by both the text and the colour setters.
        TextView tv = (TextView) findViewById(R.id.tv_sub_ttile);
        tv.setText(subTitle);
        return this;
    }

    public DataPickerDialog setSubTitleColor(int color) {
        TextView tv = (TextView) findViewById(R.id.tv_sub_ttile);
        tv.setTextColor(color);
        return this;
    }


    public DataPickerDialog setListener(DataPickerListener listener) {
        this.listener = listener;
        return this;
    }

    public interface DataPickerListener {
        void onPicked(int index, String item);
    }

    @Override
    public void dismiss() {
        // The wheel is cleared after the dialog has closed, so no emptied wheel is shown to the
        // user.
        super.dismiss();
        if (wheelView != null) {
            wheelView.removeAllViews();
        }
    }
}

/*
 * Base for app dialogs built on AppCompatDialog: a subclass calls setContentView, which attaches
 * the layout and then immediately calls initViews, so views can be found there. Two helpers size
 * the window to wrap its content height and either span the display width or fall 120 pixels short
 * of it, at a chosen gravity. The cancel setters return the dialog so calls can be chained.
 */
package app.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.audiolive.R;

public abstract class BaseDialog extends AppCompatDialog {

    public static final String TAG = "BaseDialog";

    public BaseDialog(@NonNull Context context) {
        // Without an explicit theme, the app's centered-animation dialog style is used.
        super(context, R.style.CenterDialogAnimationStyle);
    }

    public BaseDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public void setGravityWithMargin(int gravity) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Example: on a display 1080 pixels wide the dialog becomes 960 pixels wide, leaving 120
        // pixels to share between the two sides.
        params.width = (wm.getDefaultDisplay().getWidth()) - 120;  //增加外边距
        params.gravity = gravity;
    }

    public void setGravityFullWidth(int gravity) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        params.width = wm.getDefaultDisplay().getWidth();
        params.gravity = gravity;
    }

    //在setContentView之后调用
    public abstract void initViews();

    public BaseDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public BaseDialog canceledOnTouchOutside(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * initViews is called only after the layout has been attached, so subclasses must not look up
     * views before this point.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.initViews();
    }
}

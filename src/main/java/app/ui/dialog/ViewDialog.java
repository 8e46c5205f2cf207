/*
 * A dialog with no fixed layout. Callers pass the content view through one of the setters, and the
 * first two setters also size the window.
 */
package app.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.android.audiolive.R;

import app.dialog.BaseDialog;
import app.util2.AppUtils;

public class ViewDialog extends BaseDialog {


    /**
     * No content is set here, because the setters supply it.
     */
    public ViewDialog(@NonNull Activity context) {
        super(context, R.style.CenterDialogAnimationStyle);
        AppUtils.getInstance().setDialogWidth(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void initViews() {

    }

    public static ViewDialog create(Activity context) {
        return new ViewDialog(context);
    }


    @Override
    public ViewDialog canceledOnTouchOutside(boolean b) {
        setCanceledOnTouchOutside(b);
        return this;
    }


    public ViewDialog setView(View view) {
        setContentView(view);
        // The width is applied again once the content view is in place.
        AppUtils.getInstance().setDialogWidth(this);
        return this;
    }


    public ViewDialog setViewAndIndex(View view, int index) {
        setContentView(view);
        // Sizes the window using the given index instead of the default width.
        AppUtils.getInstance().setDialogSize(this, index);
        return this;
    }

    public ViewDialog setViewWithParams(View view, ViewGroup.LayoutParams params) {
        // Sizing comes from params and the width set in the constructor. No width call follows.
        setContentView(view, params);
        return this;
    }

    @Override
    public ViewDialog cancelable(boolean b) {
        setCancelable(b);
        return this;
    }
}

/*
 * Shows a popup over a supplied content view offering three canvas attribute buttons (0, 1 and 2)
 * plus a close button. Choosing any button reports its index to a CanvasAttributeListener, when
 * one is set, and dismisses the popup. The constructor measures the content view up front, so
 * callers can read its size through the width and height getters before showing it.
 * setCanvasAttribute marks the matching button as selected.
 */
package app.room.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.util2.Logger;

import com.android.audiolive.R;

/**
 * 画板属性选择弹窗
 */
public class CanvasPopupWindow extends PopupWindow {
    private static final String TAG = "RoomCanvasPopupWindow";
    private CanvasAttributeListener listener;


    public CanvasPopupWindow(Context context, View view) {
        super(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 透明背景
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 获取焦点
        setFocusable(true);

        //测量宽高
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs lets the view take its natural size, which fills in the
        // measured width and height that the getters return before any layout pass.
        view.measure(widthSpec, heightSpec);
        //退出
        getContentView().findViewById(R.id.view_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This shared listener is also set on the close button below, replacing the earlier
        // dismiss-only listener; a close click falls to the default branch and still dismisses
        // without notifying.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_btn_0:
                        if (CanvasPopupWindow.this.listener != null) {
                            CanvasPopupWindow.this.listener.onAttributeChanged(0);
                        }
                        break;
                    case R.id.view_btn_1:
                        if (CanvasPopupWindow.this.listener != null) {
                            CanvasPopupWindow.this.listener.onAttributeChanged(1);
                        }
                        break;
                    case R.id.view_btn_2:
                        if (CanvasPopupWindow.this.listener != null) {
                            CanvasPopupWindow.this.listener.onAttributeChanged(2);
                        }
                        break;
                    default:
                        break;
                }
                // Every click, including one on an unknown id, dismisses the popup after any
                // notification.
                CanvasPopupWindow.this.dismiss();
            }
        };
        getContentView().findViewById(R.id.view_btn_0).setOnClickListener(listener);
        getContentView().findViewById(R.id.view_btn_1).setOnClickListener(listener);
        getContentView().findViewById(R.id.view_btn_2).setOnClickListener(listener);
        getContentView().findViewById(R.id.view_btn_close).setOnClickListener(listener);
    }

    public int getRootViewWidth() {
        // Reads the width recorded by the constructor's measure call, so it is available before
        // the popup is shown.
        int measuredWidth = getContentView().getMeasuredWidth();
        Logger.log(TAG, "getRootViewWidth-->measuredWidth:" + measuredWidth);
        return measuredWidth;
    }

    public int getRootViewHeight() {
        int measuredHeight = getContentView().getMeasuredHeight();
        Logger.log(TAG, "getRootViewHeight-->measuredHeight:" + measuredHeight);
        return measuredHeight;
    }

    public void setCanvasAttribute(int canvasAttribute) {
        Logger.log(TAG, "setCanvasAttribute-->attribute：" + canvasAttribute);
        // Each button is selected only when its index matches; a value outside 0 to 2 leaves all
        // three unselected.
        getContentView().findViewById(R.id.view_btn_0).setSelected(canvasAttribute == 0);
        getContentView().findViewById(R.id.view_btn_1).setSelected(canvasAttribute == 1);
        getContentView().findViewById(R.id.view_btn_2).setSelected(canvasAttribute == 2);
    }

    public void setListener(CanvasAttributeListener listener) {
        this.listener = listener;
    }

    public interface CanvasAttributeListener {
        void onAttributeChanged(int attribute);
    }

}

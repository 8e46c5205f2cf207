/*
 * Implements a centered prompt asking the user to grant a permission. mode picks which permission,
 * and count is passed on to the notification settings screen. setArgs must be called before show,
 * because show builds the HTML hint from mode after the dialog appears. Confirm opens the matching
 * settings page through PermissionHelper, cancel records a flag in SpUtils, and both dismiss.
 */
package app.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;

import app.dialog.BaseDialog;
import app.util2.AppUtils;
import app.util2.PermissionHelper;
import app.util2.SpUtils;

/**
 * 功能：权限申请公共dialog
 */
public class PermissionApplyDialog extends BaseDialog {

    public static final String TAG = "PermissionApplyDialog";
    /**
     * Kept because the settings helpers take an Activity rather than a plain Context.
     */
    public final Activity activity;
    /**
     * 1 selects the background pop-up permission and 0 selects the notification permissions. Any
     * other value shows the notification text, but confirm then only dismisses.
     */
    public int mode;
    /**
     * Passed unchanged to openNotificationSettings when mode is 0 and unused otherwise.
     */
    public int count;

    public PermissionApplyDialog(@NonNull Activity context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_cpa_permission_apply);
        AppUtils.getInstance().initDialog(this);
        this.activity = context;
    }

    public static PermissionApplyDialog create(Activity activity) {
        return new PermissionApplyDialog(activity);
    }

    public PermissionApplyDialog setArgs(int mode, int count) {
        this.mode = mode;
        this.count = count;
        return this;
    }

    @Override
    public void show() {
        super.show();
        String hintText = "";
        if (1 == mode) {
            hintText = "为了避免漏接学生发起的在线授课邀请，需要您授予<font color='#FF7F4B'>后台弹出界面</font>权限，请到<font color='#FF7F4B'>权限管理</font>-找到并勾选<font color='#FF7F4B'>后台弹出界面</font>。(已设置请点击'不再提醒')<br/>";
        } else {
            hintText = "为了避免漏接学生发起的在线授课邀请，需要您前往开启<font color='#FF7F4B'>通知</font>和<font color='#FF7F4B'>锁屏通知</font>权限。";
        }
        ((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(hintText));
    }

    @Override
    public void initViews() {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        // Stores 1 under this key so the decline can be read back later; dismiss
                        // follows either way.
                        SpUtils.getInstance().putInt("sp_permission_requst", 1);
                        dismiss();
                        break;
                    case R.id.btn_submit:
                        if (0 == mode) {
                            new PermissionHelper().openNotificationSettings(activity, count);
                        } else if (1 == mode) {
                            new PermissionHelper().openPermissionSettings(activity);
                        }
                        dismiss();
                        break;
                }
            }
        };
        findViewById(R.id.btn_submit).setOnClickListener(l);
        findViewById(R.id.btn_cancel).setOnClickListener(l);
    }
}

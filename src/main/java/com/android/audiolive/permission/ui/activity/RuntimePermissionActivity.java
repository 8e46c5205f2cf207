/*
 * Runs a chain of permission requests on a transparent screen and reports one yes-or-no answer
 * back to RuntimePermissionManager. onCreate reads is_must from the intent and the permission list
 * from the manager's current callback. requestNextPermission then asks the system for the first
 * entry that is not granted, and each grant loops back into it until none remain. Every exit goes
 * through finishWithResult, which sets permissionAllowed before finish, and onDestroy passes that
 * flag to notifyResult. The callback must be set on the manager before this screen starts, or the
 * list stays null.
 */
package com.android.audiolive.permission.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.android.audiolive.R;

import app.permission.callback.PermissionCallback;
import app.permission.manager.RuntimePermissionManager;
import app.permission.model.PermissionModel2;
import app.util2.Logger;

/**
 * Transparent screen that asks for the permissions of RuntimePermissionManager's pending callback,
 * one at a time in the order getPermissions() lists them. A denial that may be asked again shows the
 * permission's explain text with a retry; a denial for good offers the settings page with the
 * callback's tip. The outcome is reported to the manager in onDestroy, so every way out reports
 * once. With is_must "1" the dialogs cannot be dismissed with back.
 */
public class RuntimePermissionActivity extends AppCompatActivity {

    public static final String TAG = "RuntimePermissionActivity";
    /**
     * The request code for the app settings page; onActivityResult checks again only when this
     * code comes back.
     */
    public static final int REQUEST_SETTINGS = 0x7c;

    /**
     * Stays null when the manager has no callback, and requestNextPermission then ends the screen
     * at once.
     */
    public PermissionModel2[] permissions;
    /**
     * When true, the dialogs ignore back and outside taps and onBackPressed does nothing, so the
     * user must pick a button.
     */
    public boolean isMust;
    /**
     * Defaults to false, so any finish that does not set it reports a denial.
     */
    public boolean permissionAllowed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background keeps the calling screen visible behind the system
        // prompt and the dialogs.
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), android.R.color.transparent));
        // Only the exact string "1" turns on must mode; a missing extra gives null and leaves it
        // off.
        isMust = "1".equals(getIntent().getStringExtra("is_must"));
        PermissionCallback callback = RuntimePermissionManager.getInstance().getCallback();
        if (callback != null) {
            permissions = callback.getPermissions();
        }
        // Starts the chain at once; below Android 6.0 this finishes immediately with true.
        requestNextPermission();
    }

    /**
     * The single exit point. The flag must be set before finish, because onDestroy reads it
     * afterwards to report.
     */
    private void finishWithResult(boolean allowed) {
        this.permissionAllowed = allowed;
        finish();
    }

    /**
     * Asks for the first permission that is not granted yet; with none left the request succeeds.
     */
    public void requestNextPermission() {
        // Before Android 6.0, grants are made at install time, so the result is true; with no list
        // on 6.0 or later, the result is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null) {
            finishWithResult(Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
            return;
        }
        // Array order decides request order, and null entries are skipped. For example, with
        // [CAMERA granted, RECORD_AUDIO denied, STORAGE denied], RECORD_AUDIO is asked first; once
        // it is granted, the next pass skips both granted entries and asks for STORAGE.
        for (PermissionModel2 model : permissions) {
            if (model != null && ContextCompat.checkSelfPermission(this, model.permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for one permission per system call, using that model's own requestCode; the
                // answer arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{model.permission}, model.requestCode);
                return;
            }
        }
        // Reached when every non-null entry is granted, and also for an empty array.
        finishWithResult(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        // Empty arrays come back when the system interrupts the request; they are treated as a
        // denial.
        if (perms == null || perms.length == 0 || grantResults == null || grantResults.length == 0) {
            finishWithResult(false);
            return;
        }
        Logger.log(TAG, "onRequestPermissionsResult-->permission:" + perms[0] + ",result:" + grantResults[0]);
        // Only the first entry is read, which fits the one-permission requests made above. A grant
        // moves the chain on.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestNextPermission();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, perms[0])) {
            // The rationale flag is true after a denial that may still be asked again. This dialog
            // shows getExplain's text, and its positive button restarts the chain.
            new AlertDialog.Builder(this, R.style.PermissDialogTheme)
                    .setTitle("权限申请")
                    .setMessage(getExplain(perms[0]))
                    .setCancelable(!isMust)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Reachable only when the dialog is cancelable, that is outside must
                            // mode; a back press or outside tap counts as a denial.
                            finishWithResult(false);
                        }
                    })
                    .setPositiveButton("重新授予", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Scans again from the start instead of re-asking perms[0]; the first
                            // entry not granted is that same permission, so it is asked again.
                            requestNextPermission();
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finishWithResult(false);
                        }
                    })
                    .create()
                    .show();
        } else {
            // No rationale after a denial means the system will not show its prompt for this
            // permission again, so only the settings page can grant it. The message comes from
            // getTip.
            new AlertDialog.Builder(this, R.style.PermissDialogTheme)
                    .setTitle("权限申请")
                    .setMessage(getTip(perms[0]))
                    .setCancelable(!isMust)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finishWithResult(false);
                        }
                    })
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens this app's details page in system settings, addressed by a
                            // package URI built from getPackageName().
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.fromParts("package", getPackageName(), null));
                            // The screen stays open and the return lands in onActivityResult. If
                            // the user comes back without granting, the system denies at once
                            // without a prompt, and this same dialog appears again.
                            startActivityForResult(intent, REQUEST_SETTINGS);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finishWithResult(false);
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings page gives no grant state back, so the permissions are checked again.
        if (requestCode == REQUEST_SETTINGS) {
            requestNextPermission();
        }
    }

    /**
     * The explain text of the requested permission, or the callback's tip when it has none.
     */
    public String getExplain(String permission) {
        // Matches by permission name. The first model with that name and a non-empty explain wins,
        // so duplicate entries resolve to the earliest one.
        if (permissions != null) {
            for (PermissionModel2 model : permissions) {
                if (model != null && permission.equals(model.permission) && !TextUtils.isEmpty(model.explain)) {
                    return model.explain;
                }
            }
        }
        return getTip(permission);
    }

    public String getTip(String permission) {
        PermissionCallback callback = RuntimePermissionManager.getInstance().getCallback();
        // The callback is read fresh on each call; a missing callback or an empty tip falls back
        // to a built-in message.
        if (callback != null && !TextUtils.isEmpty(callback.getTip())) {
            return callback.getTip();
        }
        // The fallback text contains the raw permission string as passed in.
        return "缺少必要的权限：" + permission + "，是否立即前往设置?";
    }

    @Override
    public void onBackPressed() {
        // In must mode the back press is swallowed, so the screen can only be left through a
        // dialog button or by granting everything.
        if (!isMust) {
            finishWithResult(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after every finish, and also when the system destroys the screen for any other
        // reason. It reports whatever permissionAllowed holds at that moment, which is false
        // unless the chain completed.
        RuntimePermissionManager.getInstance().notifyResult(permissionAllowed);
    }
}

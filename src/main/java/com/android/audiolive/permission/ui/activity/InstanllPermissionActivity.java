/*
 * A transparent activity that asks the user to allow package installs from this app, then reports
 * the outcome to InstallPermissionManager. On first creation, requestInstallPermission either
 * opens the system unknown-sources screen or finishes at once with true. That screen's answer
 * returns through onActivityResult, which rechecks the permission. finishWithResult stores the
 * verdict in installAllowed before finishing, and onDestroy passes that field to the manager, so
 * the field must be set before destruction. Back presses are swallowed.
 */
package com.android.audiolive.permission.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import app.permission.manager.InstallPermissionManager;
import app.util2.Logger;

public class InstanllPermissionActivity extends AppCompatActivity {
    public static final String TAG = "RuntimePermissionActivity";
    public static final int REQUEST_CODE_INSTALL = 123;
    /**
     * Defaults to false, so a destruction before any finishWithResult call reports a denial.
     */
    public boolean installAllowed;

    private void finishWithResult(boolean result) {
        this.installAllowed = result;
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(TAG, "onActivityResult-->requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Results with any other request code are ignored and leave the activity open.
        if (requestCode == REQUEST_CODE_INSTALL) {
            // Below Android 8.0 there is no per-app install permission to check, so the result
            // counts as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    finishWithResult(true);
                } else {
                    finishWithResult(false);
                }
            } else {
                finishWithResult(true);
            }
        }
    }

    /**
     * Left empty so Back never finishes the activity; onKeyDown routes the first Back press here.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), android.R.color.transparent));
        // A recreated instance (after rotation) waits for the settings result that is still open.
        if (savedInstanceState == null) {
            requestInstallPermission();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An instance destroyed only to be recreated (rotation) reports nothing; the recreated one
        // reports the result.
        if (!isChangingConfigurations()) {
            InstallPermissionManager.getInstance().notifyResult(installAllowed);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the initial Back press (repeat count 0); held-key repeats fall through to
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void requestInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                try {
                    // The package: URI opens the settings screen on this app's own entry.
                    String pkn = "package:" + getPackageName();
                    Uri packageURI = Uri.parse(pkn);
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, REQUEST_CODE_INSTALL);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    finishWithResult(true);
                }
            } else {
                finishWithResult(true);
            }
        } else {
            finishWithResult(true);
        }
    }
}

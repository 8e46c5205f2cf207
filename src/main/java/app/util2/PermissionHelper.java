/*
 * Opens this app's pages in system settings, each with a fallback: the notification page falls
 * back to the app details page, and the details page falls back to the top-level settings screen.
 * Only the notification path reports back through onActivityResult.
 */
package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 打开系统设置中本应用的通知设置和权限管理页面
 */
public class PermissionHelper {

    /**
     * 打开本应用的通知设置，返回时 onActivityResult 收到 requestCode
     */
    public void openNotificationSettings(Activity activity, int requestCode) {
        Intent intent = new Intent();
        // From Android 8.0 the public action and package extra are used; older versions get the
        // same action string with app_package and app_uid extras instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            //没有通知设置页面时打开应用详情
            activity.startActivityForResult(getAppDetailsIntent(activity), requestCode);
        }
    }

    /**
     * 打开本应用的权限管理（应用详情）页面
     */
    public void openPermissionSettings(Activity activity) {
        try {
            activity.startActivity(getAppDetailsIntent(activity));
        } catch (ActivityNotFoundException e) {
            // If the details page is missing too, the general settings screen opens instead.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    private Intent getAppDetailsIntent(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme Uri names which app's details page is shown.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        return intent;
    }
}

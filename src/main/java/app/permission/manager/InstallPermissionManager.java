/*
 * Coordinates a permission request that InstanllPermissionActivity displays.
 * launchPermissionActivity stores the caller's PermissionCallback in the shared instance and then
 * starts the activity. notifyResult passes an outcome to that callback until clearCallback drops
 * it. checkPermissions can be used on its own to test whether a set of permissions is already
 * granted.
 */
package app.permission.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.android.audiolive.permission.ui.activity.InstanllPermissionActivity;

import app.permission.callback.PermissionCallback;
import app.permission.model.PermissionModel2;

public class InstallPermissionManager {
    public static final String TAG = "InstanllPermissionManager";
    public static volatile InstallPermissionManager manager;
    /**
     * Only one pending callback is kept, so a second launch before clearCallback replaces the
     * first.
     */
    public PermissionCallback callback;

    /**
     * 获取单例引用
     */
    public static InstallPermissionManager getInstance() {
        // Every call takes the class lock, so concurrent first calls still create only one
        // instance.
        synchronized (InstallPermissionManager.class) {
            synchronized (InstallPermissionManager.class) {
                if (manager == null) {
                    manager = new InstallPermissionManager();
                }
            }
        }

        return manager;
    }

    /**
     * 动态授权管理
     */
    public void launchPermissionActivity(Context context, PermissionCallback callback) {
        // The callback is stored before the activity starts, so it is already there when a result
        // comes back.
        this.callback = callback;
        Intent intent = new Intent(context, InstanllPermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 检测权限
     */
    public boolean checkPermissions(Context context, PermissionModel2[] permissions) {
        // Stops at the first permission that is not granted. An empty array skips the loop and
        // returns true.
        for (PermissionModel2 permission : permissions) {
            String permMod = permission.permission;//权限
            int privMod = ContextCompat.checkSelfPermission(context, permMod);
            if (privMod != PackageManager.PERMISSION_GRANTED) {
                //这里针对每一个权限进行检测是否授权，某一个没授权，就返回
                return false;
            }
        }
        //表示全部权限都通过了
        return true;
    }

    /**
     * Does nothing before any launch or after clearCallback has run.
     */
    public void notifyResult(boolean isAllow) {
        if (callback != null) {
            callback.onPermissionResult(isAllow);
        }
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public void clearCallback() {
        this.callback = null;
    }
}

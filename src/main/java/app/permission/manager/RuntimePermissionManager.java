/*
 * Handles runtime-permission requests. It stores a PermissionCallback and launches
 * RuntimePermissionActivity with an "is_must" string extra. notifyResult passes the outcome to the
 * stored callback until clearCallback drops it.
 */
package app.permission.manager;

import android.content.Context;
import android.content.Intent;

import com.android.audiolive.permission.ui.activity.RuntimePermissionActivity;

import app.permission.callback.PermissionCallback;

/**
 * Description :该类是针对普通危险权限进行管理的类
 */
public class RuntimePermissionManager {
    public static final String TAG = "RequstPermissionManager";

    public static volatile RuntimePermissionManager manager;
    public PermissionCallback callback;

    /**
     * 获取单例引用
     */
    public static RuntimePermissionManager getInstance() {
        // The class lock is taken on every call, so at most one instance is created.
        synchronized (RuntimePermissionManager.class) {
            synchronized (RuntimePermissionManager.class) {
                if (manager == null) {
                    manager = new RuntimePermissionManager();
                }
            }
        }
        return manager;
    }

    /**
     * 动态授权管理
     */
    public void requestPermission(Context context, PermissionCallback callback) {
        // Passes "0" as is_must. Callers that need another value call launchPermissionActivity
        // directly.
        launchPermissionActivity(context,"0",callback);
    }

    public void clearCallback() {
        this.callback = null;
    }

    /**
     * 动态授权管理
     *
     * @param isMust  是否必须强制获取权限
     */
    public void launchPermissionActivity(Context context, String isMust,PermissionCallback callback) {
        // Replaces any callback still pending from an earlier request.
        this.callback = callback;
        Intent intent = new Intent(context, RuntimePermissionActivity.class);
        intent.putExtra("is_must",isMust);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void notifyResult(boolean isAllow) {
        if (callback != null) {
            callback.onPermissionResult(isAllow);
        }
    }

    public PermissionCallback getCallback() {
        return callback;
    }

}

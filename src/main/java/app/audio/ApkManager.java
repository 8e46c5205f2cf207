/*
 * Wraps PackageManager and ActivityManager queries about this app and other installed packages
 * behind a lazily created shared instance. Most lookups take a caller's Context and a package
 * name, call getPackageInfo, and turn NameNotFoundException into a neutral result (false, 0 or a
 * silent return) instead of throwing. The app's own label and package name come from the Context
 * held by LibApplication, and the label is cached in a field after the first lookup.
 * CacheDirManager also calls checkPermissions to decide where cache directories live.
 */
package app.audio;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.permission.model.PermissionModel2;
import com.android.comlib.manager.LibApplication;

import app.util2.Logger;
import app.util2.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 安装了app相关管理类
 */
public class ApkManager {
    public static final String TAG = "ApkManager";

    /**
     * Creates the instance on the first call. Both locks are on the same class monitor, so the
     * check and the assignment run under one lock and concurrent first calls get the same object.
     */
    public static ApkManager getInstance() {
        synchronized (ApkManager.class) {
            synchronized (ApkManager.class) {
                if (instance == null) {
                    instance = new ApkManager();
                }
                return instance;
            }
        }
    }

    public static ApkManager instance;

    /**
     * Cached label filled by getAppName. It stays null until the first call, and an empty label is
     * looked up again on every call.
     */
    public String appName;

    /**
     * 获取应用程序名称
     */
    public String getAppName() {
        // Queries the package manager only while the cache is empty, so later calls return the
        // stored label without touching PackageManager.
        if (TextUtils.isEmpty(appName)) {
            Context context = LibApplication.getInstance().getContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = null;
            try {
                info = packageManager.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null) {
                appName = (String) packageManager.getApplicationLabel(info);
            } else {
                // Fallback when the app's own package cannot be resolved: the label resource id
                // from the Context's ApplicationInfo is read as a string.
                appName = context.getResources().getString(context.getApplicationInfo().labelRes);
            }
        }
        return appName;
    }

    public String getPackageName2() {
        Context context = LibApplication.getInstance().getContext();
        return context.getPackageName();
    }

    /**
     * 启动一个应用程序
     * 第二个参数：即发布程序的包名
     */
    public void launchApp(Context context, String packageName) {
        // A null or empty name and a package that is not installed both return without any
        // feedback. The toast below only appears for an installed package that has no launch
        // intent.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            // 获取指定包名的程序的版本信息
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return;
        }

        // 根据包名启动这个程序的Activity
        Intent resolveIntent = pm.getLaunchIntentForPackage(packageName);

        // getLaunchIntentForPackage gives null for a package with no launcher activity.
        if (resolveIntent != null) {
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK is required when the Context passed in is not an Activity.
            resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(resolveIntent);
        } else {
            ToastUtils.showToast("手机还未安装该应用");
        }
    }

    /**
     * 获取应用程序最后更新的时间，无则返回首次安装时间
     */
    public long getLastUpdateTime(Context context, String packageName) {
        long lastUpdateTime = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            lastUpdateTime = info.lastUpdateTime;
            // Example: a package whose lastUpdateTime is 0 returns its firstInstallTime instead. A
            // package that cannot be found returns 0.
            if (lastUpdateTime > 0) {
                return lastUpdateTime;
            } else {
                return info.firstInstallTime;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    /**
     * 判断某个应用是否安装
     */
    public boolean isInstalled(Context context, String packageName) {
        // Only the success of getPackageInfo matters. Any found package returns true,
        // NameNotFoundException returns false, and the PackageInfo itself is never read.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取应用程序首次安装的时间
     */
    public long getFirstInstallTime(Context context, String packageName) {
        // A result of 0 means the package was not found.
        try {

            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            return info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Takes the text after the last dot, lower-cased, and asks MimeTypeMap for it. "Song.MP3"
     * looks up "mp3", while a name with no dot such as "README" looks up the whole name "readme".
     * An extension with no mapping yields null.
     */
    public String getMimeType(File file) {
        String filename = file.getName();
        //获取文件的后缀名并转成小写
        String fileEnds = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileEnds);
        return mime;
    }

    /**
     * 打开客服
     */
    public void openCustomerService(String s, Context context) {
        // The chat link is opened only when the hard-coded package is installed; otherwise a toast
        // says the client is missing.
        if (isInstalled(context, "com.tencent.mobileqq")) {
            try {
                String url2 = "mqqwpa://im/chat?chat_type=crm&uin=88888888";
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url2));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If nothing handles the URL scheme, startActivity throws
                // ActivityNotFoundException, a RuntimeException that is caught below and shown in
                // a toast with its message.
                context.startActivity(intent);
            } catch (RuntimeException e) {
                e.printStackTrace();
                ToastUtils.showToast("跳转客服失败！" + e.getMessage());
            }
        } else {
            ToastUtils.showToast("未安装QQ客户端");
        }
    }

    /**
     * 同 isInBackground
     */
    public boolean isBackground(Context context) {
        return isInBackground(context);
    }

    /**
     * 判断后台运行
     */
    public boolean isInBackground(Context context) {
        // Scans the running processes for the one whose name equals this app's package name and
        // judges only by its importance.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Logger.log(context.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                // Any importance other than IMPORTANCE_FOREGROUND, including visible or service
                // levels, counts as background.
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Logger.log(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    Logger.log(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        // When no process matches the package name, the app is reported as not in the background.
        return false;
    }

    /**
     * 判断权限是否有开启
     */
    public boolean checkPermissions(Context context, PermissionModel2[] modesArray) {
        // A null Context returns false. An empty array returns true because the loop never runs,
        // and the first permission not granted ends the check with false.
        if (context == null) {
            return false;
        }
        for (PermissionModel2 permissionModel : modesArray) {
            if (ContextCompat.checkSelfPermission(context, permissionModel.permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

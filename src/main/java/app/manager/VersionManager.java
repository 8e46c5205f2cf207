/*
 * Runs the app-update flow. checkVersion may show a loading dialog, then asks AppSessionManager
 * for version data through a CheckCallback, which passes the VersionInfo on to startGradleUpdate.
 * That method either opens VersionUpdateActivity or starts an APK download with this object as the
 * download listener. The stored versionInfo links the start of the download to the onSuccess and
 * onError callbacks, which open the update page.
 */
package app.manager;

import android.app.Activity;
import android.content.Intent;

import com.android.audiolive.bean.VersionInfo;
import com.android.audiolive.index.ui.activity.VersionUpdateActivity;
import com.android.comlib.manager.LibApplication;

import app.cache.sqlite.ApkDownloadManager;
import app.dialog2.ProgressDialog;
import app.download.callback.DownloadListener2;
import app.util2.AppUtils;
import app.util2.Logger;

import java.io.File;

public class VersionManager implements DownloadListener2 {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile VersionManager instance;
    public static final String TAG = "VersionManager";
    /**
     * Set only when startDownloadIfNeeded starts a download. When it is null, onSuccess installs
     * the file directly and onError stops after resetting.
     */
    public VersionInfo versionInfo;
    public ProgressDialog progressDialog;

    /**
     * 获取单例引用
     */
    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 供版本检测回调调用，处理返回的版本信息
     */
    public static void handleVersionInfo(VersionManager versionManager, VersionInfo versionInfo, boolean slient) {
        versionManager.startGradleUpdate(versionInfo, slient);
    }

    public void release() {
        // 取消监听回调
        LibApplication.getInstance().setDownloadListener(null);
        // 取消APK下载任务
        ApkDownloadManager.getInstance().stopAll();
    }


    @Override
    public void onError(int connectString, String fileName) {
        Logger.log(TAG, "downloadApk-->onError-code:" + connectString + ",msg:" + fileName);
        // The download state is reset even when no VersionInfo is stored and the method returns
        // early.
        ApkDownloadManager.getInstance().reset();
        if (versionInfo == null) {
            return;
        }
        // 停止下载   跳转页面提供重试下载
        Intent intent = new Intent(LibApplication.getInstance().getContext(), VersionUpdateActivity.class);
        // NEW_TASK lets startActivity run from a context that is not an Activity. Every launch of
        // VersionUpdateActivity in this class sets it and passes the VersionInfo under
        // "versionInfo".
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("versionInfo", versionInfo);
        LibApplication.getInstance().getContext().startActivity(intent);

    }

    @Override
    public void onConnection(String id) {

    }

    @Override
    public void onStart(int startPoint, long fileSize, long downloadedSize) {

    }

    @Override
    public void onProgress(int progress, long fileSize, long downloadedSize) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSuccess(File file) {
        Logger.log(TAG, "onSuccess--:下载完成，用户手动点击安装");
        // With no stored VersionInfo the APK is installed at once. Otherwise the update page opens
        // so the user can start the install.
        if (versionInfo == null) {
            LibApplication.getInstance().instanllApk(file);
            return;
        }
        Intent intent = new Intent(LibApplication.getInstance().getContext(), VersionUpdateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("versionInfo", versionInfo);
        LibApplication.getInstance().getContext().startActivity(intent);
    }

    /**
     * app版本问题
     */
    public void checkVersion(final Activity activity, final boolean slient) {
        //版本检测
        if (!slient) {
            // A silent check shows no dialog, but both callbacks still call dismissLoading, which
            // does nothing when no dialog exists.
            showLoading(activity, "检查新版本中...");
        }
        // Each call builds a new CheckCallback holding this manager, the flag and the activity,
        // and RetryRunnable reuses it for retries.
        AppSessionManager.getInstance().loadList("3.3.01", new CheckCallback(this, slient, activity));
    }


    /**
     * 开始处理版本更新
     */
    private void startGradleUpdate(VersionInfo versionInfo, boolean slient) {
        // A non-silent check always opens the update page. A silent check opens it too, except in
        // one case, which downloads in the background. For example, wifi_auto_down "1",
        // getNetworkType() returning 1 and compel_update "0" leads to startDownloadIfNeeded.
        if (!slient) {
            Logger.log(TAG, "startGradleUpdate-->主动更新弹窗交互");
            //!slient  表示首页或者是设置里面的版本更新回来
            Intent intent = new Intent(LibApplication.getInstance().getContext(), VersionUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("versionInfo", versionInfo);
            LibApplication.getInstance().getContext().startActivity(intent);
        } else {
            //ture  表示后台回来，用户一开始是不知道的
            if ("1".equals(versionInfo.getWifi_auto_down()) && 1 == AppUtils.getInstance().getNetworkType()) {
                // wifi状态下
                if ("1".equals(versionInfo.getCompel_update())) {
                    Logger.log(TAG, "startGradleUpdate-->强制更新");
                    Intent intent = new Intent(LibApplication.getInstance().getContext(), VersionUpdateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("versionInfo", versionInfo);
                    LibApplication.getInstance().getContext().startActivity(intent);
                } else {
                    Logger.log(TAG, "startGradleUpdate-->WIFI静默下载");
                    startDownloadIfNeeded(versionInfo);
                }
            } else {
                Logger.log(TAG, "startGradleUpdate-->其他，是否强更：" + versionInfo.getCompel_update());
                Intent intent = new Intent(LibApplication.getInstance().getContext(), VersionUpdateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("versionInfo", versionInfo);
                LibApplication.getInstance().getContext().startActivity(intent);
            }
        }
    }

    private void startDownloadIfNeeded(VersionInfo versionInfo) {
        // The version code is turned into a version name and checked, together with the URL,
        // against what ApkDownloadManager already holds, so a complete APK is not downloaded
        // twice.
        String versionName = AppUtils.getInstance().toVersionName(versionInfo.getVersion_code());
        String url = versionInfo.getDown_url();
        boolean isSame = ApkDownloadManager.getInstance().isSameVersionName(versionName, url);
        if (isSame) {
            Logger.log(TAG, "getIntentParams-->已经存在完整的新版本APK包");
            Intent intent = new Intent(LibApplication.getInstance().getContext(), VersionUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("versionInfo", versionInfo);
            LibApplication.getInstance().getContext().startActivity(intent);
        } else {
            Logger.log(TAG, "getIntentParams-->不存在完整的包，重新开始");
            // Stored before the download starts so that onSuccess and onError can pass it to the
            // update page.
            this.versionInfo = versionInfo;
            ApkDownloadManager.getInstance().reset();
            // Auto-install is turned off and this manager becomes the listener. A finished
            // download therefore reaches onSuccess, which opens the update page.
            LibApplication.getInstance().setAutoInstanll(false);
            LibApplication.getInstance().setDownloadListener(this);
            LibApplication.getInstance().startDownloadApk(versionInfo.getDown_url());
        }
    }

    /**
     * Reuses the existing dialog when there is one. Nothing is shown for a null or finishing
     * activity, and a RuntimeException from showing is caught and printed.
     */
    public void showLoading(Activity activity, String msg) {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                }
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so the next showLoading builds a
            // dialog for the current activity.
            progressDialog = null;
        } catch (Exception e) {

        }
    }
}

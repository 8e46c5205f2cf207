/*
 * Downloads and installs an update APK for an Activity the caller provides. The caller sets the
 * activity with setActivity, and optionally the directory, on the shared instance, then calls
 * startDownloadFor. That call checks the activity, creates the directory in prepareDirectory and
 * either installs an existing file with the derived name or runs a FileDownloadTask. The task's
 * callbacks drive a ProgressDialog. On success or error, clearState wipes the activity, URL,
 * directory and dialog, so the next update must set the activity again, while the directory falls
 * back to CacheDirManager's default.
 */
package app.cache.sqlite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.audiolive.R;
import com.android.comlib.manager.LibApplication;
import app.audio.CacheDirManager;
import app.dialog2.ProgressDialog;
import app.download.FileDownloadTask;
import app.util2.AppUtils;
import app.util2.ToastUtils;

import java.io.File;

public class ApkUpdateHelper {
    public static ApkUpdateHelper instance;
    /**
     * Needed by the dialog, the toasts and the media-scan broadcast; startDownloadFor throws when
     * it is null.
     */
    public Activity activity;
    public String apkUrl;
    public ProgressDialog progressDialog;
    /**
     * Set from CacheDirManager at construction, cleared to null by clearState, and refilled from
     * the same source in prepareDirectory.
     */
    public String downloadDir;

    public ApkUpdateHelper() {
        downloadDir = CacheDirManager.getInstance().getDownloadDir();
    }

    /**
     * Any existing file with the derived name counts as downloaded and is installed. It is not
     * validated as an APK.
     */
    private void installOrDownload() {
        File apkFile = new File(downloadDir, AppUtils.getInstance().getFileName(apkUrl));
        if (apkFile.exists() && apkFile.isFile()) {
            ToastUtils.show(activity.getResources().getString(R.string.download_finlish) + apkFile.getAbsolutePath());
            LibApplication.getInstance().instanllApk(apkFile);
        } else {
            downloadApk();
        }
    }

    private void downloadApk() {
        FileDownloadTask fileDownloadTask = new FileDownloadTask(downloadDir, new FileDownloadTask.DownloadCallback() {
            @Override
            public void onStart() {
                showProgressDialog(activity.getResources().getString(R.string.file_download_ing));
            }

            @Override
            public void onProgress(int length, int progress) {
                // Progress is forwarded only while the dialog is showing; its maximum of 100 is
                // set in showProgressDialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(progress);
                }
            }

            @Override
            public void onSuccess(File file) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage(activity.getResources().getString(R.string.download_success));
                }
                dismissDialog();
                // Sends a media-scan request for the saved file before installing it, but only
                // while an activity is still set.
                Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                if (activity != null) {
                    activity.sendBroadcast(it);
                    ToastUtils.show(activity.getResources().getString(R.string.download_finlish) + file.getAbsolutePath());
                }
                LibApplication.getInstance().instanllApk(file);
                // Reset last, so the next update must call setActivity again before
                // startDownloadFor.
                clearState();
            }

            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtils.show(error);
                clearState();
            }
        });
        fileDownloadTask.execute(apkUrl);
    }

    private void clearState() {
        activity = null;
        downloadDir = null;
        apkUrl = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showProgressDialog(String message) {
        if (activity != null) {
            // The dialog is created once and reused; each later call resets its progress to 0 and
            // replaces the message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setListener(new ProgressDialog.Listener() {
                    @Override
                    public void onWait() {
                        ToastUtils.show(activity.getResources().getString(R.string.download_please_await));
                    }
                });
                progressDialog.setMax(100);
            }
            progressDialog.setProgress(0);
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            // A dialog that was created but is not showing stays referenced here; clearState
            // dismisses and drops it.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    public static ApkUpdateHelper getInstance() {
        synchronized (ApkUpdateHelper.class) {
            if (instance == null) {
                instance = new ApkUpdateHelper();
            }
        }
        return instance;
    }

    public void startDownloadFor(String apkUrl) {
        this.apkUrl = apkUrl;
        // Throws IllegalStateException before any file work when setActivity was never called or
        // clearState has reset it; apkUrl is stored first either way.
        if (activity == null || !(activity instanceof Activity)) {
            throw new IllegalStateException("Error!mContext isEmpty or You must preset so Activity Context!");
        }
        prepareDirectory();
    }

    public ApkUpdateHelper setActivity(Activity activity) {
        this.activity = activity;
        return instance;
    }

    public ApkUpdateHelper setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
        return instance;
    }

    public void prepareDirectory() {
        // An empty directory, including the null left by clearState, falls back to
        // CacheDirManager's directory; mkdirs creates missing parents and its result is not
        // checked.
        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = CacheDirManager.getInstance().getDownloadDir();
        }
        File downloadDirFile = new File(downloadDir);
        if (!downloadDirFile.exists()) {
            downloadDirFile.mkdirs();
        }
        installOrDownload();
    }
}

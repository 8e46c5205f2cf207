/*
 * Shows a dialog for a new app version carried as a VersionInfo in the intent, and runs the APK
 * download and install from it. The text on the next button is the dialog's state. getIntentParams
 * picks the first label from the cached download record, whether a download is running, and
 * whether a valid APK is already stored. The DownloadListener2 registered in initViews then
 * rewrites the labels as download events arrive, and performButtonAction reads the current label
 * to choose between start, pause, resume, retry and install. A compel_update of "1" hides the
 * dismiss controls and blocks back.
 */
package com.android.audiolive.index.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.bean.VersionInfo;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.view.ShapeTextView;

import app.permission.callback.PermissionCallback;
import app.permission.manager.InstallPermissionManager;
import app.permission.model.PermissionModel2;
import app.download.callback.DownloadListener2;
import app.cache.sqlite.ApkDownloadManager;
import app.cache.sqlite.SqlLiteCacheManager;
import app.download.model.DownloadInfo;
import app.util2.AppUtils;
import app.util2.ChannelManager;
import app.util2.Logger;
import app.util2.ToastUtils;

import java.io.File;

public class VersionUpdateActivity extends TopBaseActivity {


    public static final String TAG = "VersionUpdateActivity";

    /**
     * These labels are matched against the button text in performButtonAction and in the cancel
     * click handler, so editing one string changes which branch a click takes; each must stay
     * distinct from the others.
     */
    public static final String QUER_START = "立即更新";
    public static final String QUER_BACKGROUND = "后台下载";
    public static final String QUER_INSTALL = "立即安装";
    public static final String QUER_PAUSE = "暂停下载";
    public static final String QUER_CONTINUE = "继续下载";
    public static final String QUER_BEXT_CANCEL = "取消更新";
    public static final String QUER_BEXT_CONNECT = "下载连接中";
    public static final String QUER_BEXT_INSTALL = "下次更新";
    public static final String QUER_DOW_ERROR = "下载失败,请重试";
    public ShapeTextView btnCancel;
    public ImageView btnClose;
    public ShapeTextView btnNext;
    public TextView downloadProgressText;
    public ProgressBar progressBar;
    public View downloadView;
    /**
     * Set from the intent in getIntentParams and used as the key for every ApkDownloadManager and
     * startDownloadApk call; it stays null until a VersionInfo arrives.
     */
    public String downUrl;
    public String newVersionName;

    /**
     * Request code passed to startActivityForResult when the system installer is launched.
     */
    public static final int REQUEST_INSTALL_CODE = 101;


    /**
     * 通过Activity获得TextView
     */
    public static ShapeTextView getBtnCancel(VersionUpdateActivity activity) {
        // These static accessors read fields of the given activity; the anonymous listeners in
        // initViews use them to reach the cancel button and the download URL.
        return activity.btnCancel;
    }

    /**
     * 点击下一个按钮
     *
     */
    public static void performNextAction(VersionUpdateActivity activity) {
        // Forwards to the private performButtonAction so the click listener can trigger the same
        // label-driven dispatch.
        activity.performButtonAction();
    }
    public static ShapeTextView getBtnNext(VersionUpdateActivity activity) {
        return activity.btnNext;
    }

    public static ProgressBar getProgressBar(VersionUpdateActivity activity) {
        return activity.progressBar;
    }

    public static TextView getDownloadProgressText(VersionUpdateActivity activity) {
        return activity.downloadProgressText;
    }

    public static View getDownloadView(VersionUpdateActivity activity) {
        return activity.downloadView;
    }

    public static String getDownUrl(VersionUpdateActivity activity) {
        return activity.downUrl;
    }


    /**
     * 初始化参数
     *
     * @param intent
     */
    private void getIntentParams(Intent intent) {
        // A null intent leaves the views with the labels from the layout.
        if (intent == null) {
            return;
        }

        VersionInfo versionInfo = intent.getParcelableExtra("versionInfo");

        // Without a VersionInfo there is nothing to download, so the dialog closes after a toast.
        if (versionInfo == null) {
            ToastUtils.showToast("参数错误，更新失败");
            finish();
            return;
        }

        // btnNext is null only if initViews has not run, so onCreate must call initViews before
        // this method.
        if (null == btnNext) {
            ToastUtils.showToast("内部错误，更新失败");
            finish();
            return;
        }

        // Sets the auto-install flag on LibApplication on every call that gets this far, including
        // calls from onNewIntent.
        LibApplication.getInstance().setAutoInstanll(true);


        // Only the exact string "1" counts as forced: cancel and close are hidden and outside
        // touches no longer dismiss. Any other value, including null, makes the update optional.
        if ("1".equals(versionInfo.getCompel_update())) {
            btnCancel.setVisibility(View.GONE);
            btnClose.setVisibility(View.GONE);
            setFinishOnTouchOutside(false);
        } else {
            setFinishOnTouchOutside(true);
            btnCancel.setVisibility(View.VISIBLE);
        }
        downUrl = versionInfo.getDown_url();
        newVersionName = versionInfo.getVersion();
        // The VersionInfo is kept as the next button's tag so onBackPressed can check the forced
        // flag later.
        btnNext.setTag(versionInfo);

        TextView mUpdateTitle = (TextView) findViewById(R.id.tv_update_title);
        TextView mUpdateContent = (TextView) findViewById(R.id.tv_update_content);

        mUpdateContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mUpdateContent.setText(versionInfo.getDesp());
        mUpdateTitle.setText(String.format(getString(R.string.text_version_find), versionInfo.getVersion()));
        // Default size text, for example "0M/12.5M" when getSize returns "12.5"; the branches
        // below overwrite it when a record exists.
        downloadProgressText.setText(String.format("%sM/%sM", "0", versionInfo.getSize()));

        // Checks run in order: a running download, then a saved partial record, then a complete
        // valid APK, and finally a fresh start. For example, a record that is not currently
        // downloading gives "继续下载" (continue) on next and "下次更新" (next time) on cancel.
        DownloadInfo oldDowInfo = SqlLiteCacheManager.getInstance().getDownloadInfo(versionInfo.getDown_url());//检查是否有原先数据
        if (ApkDownloadManager.getInstance().isDownloading(versionInfo.getDown_url())) {
            Logger.debug(TAG, "getIntentParams-->正在下载");//正在下载
            if (null != oldDowInfo) {
                Logger.debug(TAG, "getIntentParams-->正在下载，存在下载记录");
                // The cached record supplies both the progress and the downloaded and total byte
                // counts.
                progressBar.setProgress(oldDowInfo.getProgress());
                downloadProgressText.setText(ChannelManager.getInstance().formatFileSize(oldDowInfo.getDownloadedLength()) + "/" + ChannelManager.getInstance().formatFileSize(oldDowInfo.getTotalLength()));
            }
            if (null != downloadView && downloadView.getVisibility() != View.VISIBLE) {
                downloadView.setVisibility(View.VISIBLE);
            }
            btnCancel.setText(QUER_BACKGROUND);
            btnNext.setText(QUER_PAUSE);
        } else {
            if (null != oldDowInfo) { //存在下载任务
                Logger.debug(TAG, "getIntentParams-->存在下载任务：" + oldDowInfo.toString());//继续下载
                btnNext.setText(QUER_CONTINUE);
                btnCancel.setText(QUER_BEXT_INSTALL);
                downloadProgressText.setText(ChannelManager.getInstance().formatFileSize(oldDowInfo.getDownloadedLength()) + "/" + ChannelManager.getInstance().formatFileSize(oldDowInfo.getTotalLength()));
                progressBar.setProgress(oldDowInfo.getProgress());
            } else {
                // The version name that AppUtils derives from version_code is checked together
                // with the URL to decide whether the stored APK can be installed.
                if (ApkDownloadManager.getInstance().isApkValid(AppUtils.getInstance().getVersionName(versionInfo.getVersion_code()), versionInfo.getDown_url())) { //存在完整的新版本apk包
                    Logger.debug(TAG, "getIntentParams-->已经存在完整的新版本APK包");//立即安装
                    btnNext.setText(QUER_INSTALL);
                    // A finished package shows a full bar and "size/size", for example
                    // "12.5M/12.5M".
                    progressBar.setProgress(100);
                    downloadProgressText.setText(String.format("%sM/%sM", versionInfo.getSize(), versionInfo.getSize()));
                } else {  //未下载过新包
                    Logger.debug(TAG, "getIntentParams-->未下载过新包");
                    btnNext.setText(QUER_START);
                    progressBar.setProgress(0);
                }
            }

        }


    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The views must be looked up here before getIntentParams or the download callbacks touch
        // them.
        btnCancel = (ShapeTextView) findViewById(R.id.btn_cancel);
        btnNext = (ShapeTextView) findViewById(R.id.btn_next);
        btnClose = (ImageView) findViewById(R.id.btn_close);
        downloadProgressText = (TextView) findViewById(R.id.tv_download_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_download_progress);
        downloadView = findViewById(R.id.ll_download_view);
        // A single listener serves all three buttons and branches on the view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_close:
                        finish();
                        break;
                    case R.id.btn_cancel:
                        // Cancel pauses the download only while its label is "取消更新" (cancel
                        // update), which onConnection sets. Under any other label it just closes
                        // the dialog without pausing.
                        if (getBtnCancel(VersionUpdateActivity.this).getText().toString().equals(QUER_BEXT_CANCEL)) {
                            ApkDownloadManager.getInstance().pauseDownload();
                            finish();
                        } else {
                            finish();
                        }
                        break;
                    case R.id.btn_next:
                        VersionUpdateActivity.performNextAction(VersionUpdateActivity.this);
                        break;
                }
            }
        };

        btnCancel.setOnClickListener(listener);
        btnClose.setOnClickListener(listener);
        btnNext.setOnClickListener(listener);
        // The listener is stored on the application-wide LibApplication, so events from
        // startDownloadApk reach this dialog. Each callback null-checks its views, and onDestroy
        // clears the listener again.
        LibApplication.getInstance().setDownloadListener(new DownloadListener2() {
            @Override
            public void onStart(int progress, long downloaded, long total) {
                // A start event is handled the same way as progress: the bar and size text update,
                // next becomes pause, cancel becomes background download, and the progress area is
                // shown.
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
                if (btnNext != null) {
                    btnNext.setText(QUER_PAUSE);
                }

                if (downloadProgressText != null) {
                    downloadProgressText.setText(ChannelManager.getInstance().formatFileSize(downloaded) + "/" + ChannelManager.getInstance().formatFileSize(total));
                }
                if (null != downloadView && downloadView.getVisibility() != View.VISIBLE) {
                    downloadView.setVisibility(View.VISIBLE);
                }
                if (btnCancel != null) {
                    btnCancel.setText(QUER_BACKGROUND);
                }
            }

            @Override
            public void onSuccess(File file) {
                // The download is marked complete in ApkDownloadManager before the labels change,
                // so the next click on "立即安装" (install now) finds a finished package.
                ApkDownloadManager.getInstance().completeDownload(getDownUrl(VersionUpdateActivity.this));
                if (btnNext != null) {
                    btnNext.setText(QUER_INSTALL);
                }
                if (btnCancel != null) {
                    btnCancel.setText(QUER_BEXT_INSTALL);
                }
            }

            @Override
            public void onProgress(int progress, long downloaded, long total) {
                // The labels are rewritten on every progress tick, so a dialog reopened
                // mid-download catches up at the next event.
                if (btnNext != null) {
                    btnNext.setText(QUER_PAUSE);
                }
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
                if (downloadProgressText != null) {
                    downloadProgressText.setText(ChannelManager.getInstance().formatFileSize(downloaded) + "/" + ChannelManager.getInstance().formatFileSize(total));
                }
                if (downloadView != null && downloadView.getVisibility() != View.VISIBLE) {
                    downloadView.setVisibility(View.VISIBLE);
                }
                if (btnCancel != null) {
                    btnCancel.setText(QUER_BACKGROUND);
                }
            }

            @Override
            public void onError(int state, String message) {
                if (btnNext != null) {
                    // The failure label maps to a fresh startDownloadApk call in
                    // performButtonAction.
                    btnNext.setText(QUER_DOW_ERROR);
                }

                if (btnCancel != null) {
                    btnCancel.setText(QUER_BEXT_INSTALL);
                }

            }

            @Override
            public void onPause() {
                // After a pause, next reads continue, which resumes through startDownloadApk.
                if (btnNext != null) {
                    btnNext.setText(QUER_CONTINUE);
                }
                if (btnCancel != null) {
                    btnCancel.setText(QUER_BEXT_INSTALL);
                }
            }

            @Override
            public void onConnection(String message) {
                // While connecting, a click on next does nothing in performButtonAction, and the
                // cancel label switches to the one that pauses the download.
                if (null != btnNext) {
                    btnNext.setText(QUER_BEXT_CONNECT);
                }
                if (null != btnCancel) {
                    btnCancel.setText(QUER_BEXT_CANCEL);
                }

            }

        });
    }


    /**
     * 获取文件mimetype
     *
     * @param file
     */
    public String getMIMEType(File file) {
        // The extension is the text after the last dot, lowercased, so "update.APK" gives "apk". A
        // name with no dot gives lastIndexOf -1, and the whole name is used as the extension. An
        // extension that MimeTypeMap does not know returns null.
        String fileName = file.getName();

        /* 获取文件的后缀名 */
        String end = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();

        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getMimeTypeFromExtension(end);
    }

    /**
     * 点击手机的返回键
     */
    @Override
    public void onBackPressed() {
        // Back is ignored for forced updates, with a toast, and while the next label equals
        // text_version_download_loading. Before a VersionInfo is tagged, back behaves normally.
        if (null != btnNext && null != btnNext.getTag()) {
            if ("1".equals(((VersionInfo) btnNext.getTag()).getCompel_update())) {
                ToastUtils.showToast("请更新APP至最新版本！");
                return;
            }
            if (btnNext.getText().equals(getString(R.string.text_version_download_loading))) {//下载中不能允许用户点击返回
                return;
            }
        }
        super.onBackPressed();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside-touch dismissal starts off; getIntentParams turns it back on for optional
        // updates. The layout must be set before initViews, and initViews must run before
        // getIntentParams.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_version_update);
        setCenterWindowWide();
        initViews();
        getIntentParams(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the application-level listener keeps later download events from updating the
        // views of this destroyed dialog.
        LibApplication.getInstance().setDownloadListener(null);//一定要注销
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press goes through onBackPressed so the forced-update rule applies;
        // repeated key events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reapplies its VersionInfo to the existing views and recomputes the labels.
        getIntentParams(intent);
    }

    /**
     * 进行下载或安装操作
     */
    private void performButtonAction() {
        // Label dispatch: start, continue and error begin or resume through startDownloadApk.
        // Install checks the package first, pause pauses, and connecting is ignored. Any other
        // label pauses only if a download is running.
        String newFunc = btnNext.getText().toString();
        if (QUER_START.equals(newFunc)) {//立即更新
            LibApplication.getInstance().startDownloadApk(downUrl);
        } else if (QUER_INSTALL.equals(newFunc)) {//立即安装
            Logger.debug(TAG, "readyDownlaod-->mNewVersionName:" + newVersionName + ",mDownUrl:" + downUrl);
            if (ApkDownloadManager.getInstance().isApkValid(newVersionName, downUrl)) {
                Logger.debug(TAG, "存在合法的安装包");
                final String apkPath = ApkDownloadManager.getInstance().getApkPath(downUrl);
                // The install-permission flow uses the application context, and the APK is
                // installed only when the callback reports the permission as granted.
                // getPermissions returns an empty array.
                InstallPermissionManager.getInstance().launchPermissionActivity(this.getApplicationContext(), new PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean isRight) {
                        if (isRight) {
                            installApk(new File(apkPath));
                        }
                    }

                    @Override
                    public String getTip() {
                        return null;
                    }

                    @Override
                    public PermissionModel2[] getPermissions() {
                        return new PermissionModel2[0];
                    }
                });
            } else {
                Logger.debug(TAG, "不存在合法的安装包，重新下载");
                //如果不存在合法的安装包，需要重新下载安装包
                ApkDownloadManager.getInstance().deleteApkCache();
                LibApplication.getInstance().startDownloadApk(downUrl);
            }
        } else if (QUER_CONTINUE.equals(newFunc)) {
            LibApplication.getInstance().startDownloadApk(downUrl);
        } else if (QUER_DOW_ERROR.equals(newFunc)) {//下载失败，重新下载
            LibApplication.getInstance().startDownloadApk(downUrl);
        } else if (QUER_PAUSE.equals(newFunc)) {//暂停下载
            ApkDownloadManager.getInstance().pauseDownload();
        } else if (QUER_BEXT_CONNECT.equals(newFunc)) {//连接中

        } else {
            //如果正在下载
            if (ApkDownloadManager.getInstance().isDownloading(downUrl)) {
                //暂停下载
                ApkDownloadManager.getInstance().pauseDownload();
            }
        }
    }


    /**
     * 安装应用
     *
     * @param file
     */
    public void installApk(File file) {
        // A null or missing file returns silently, and no installer is launched.
        if (file == null) return;
        if (!file.exists()) return;
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) { // 7.0 行为变更部分放开此命令
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".apkprovider", file);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), getMIMEType(file));
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // NEW_TASK is set on both paths before the installer is launched.
        startActivityForResult(install, REQUEST_INSTALL_CODE);

    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
    }
}

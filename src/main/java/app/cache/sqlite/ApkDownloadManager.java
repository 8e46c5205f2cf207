/*
 * Coordinates APK downloads. download checks the URL, reconciles any saved resume record in
 * SqlLiteCacheManager with the file on disk, fetches the file length through FileInfoLoader, and
 * then starts a MultiDownloadTask that is kept in downloadTasks under its URL. pendingFetches and
 * downloadTasks together block a second request for the same URL until the fetch answers or the
 * task is dropped through onTaskRemoved. stopAll, reset and the alias methods tear this state
 * down. The version checks parse the saved file with PackageManager to decide whether a usable APK
 * is already present.
 */
package app.cache.sqlite;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.comlib.manager.LibApplication;

import app.audio.ApkManager;
import app.audio.CacheDirManager;
import app.download.FileInfoLoader;
import app.download.MultiDownloadTask;
import app.download.callback.DownloadListener2;
import app.download.callback.TaskRemoveCallback;
import app.download.model.ConnectInfo;
import app.download.model.DownloadInfo;
import app.util2.Logger;
import app.util2.ToastUtils;

import rx.Subscription;
import rx.functions.Action1;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class ApkDownloadManager implements TaskRemoveCallback{

    public final static String TAG = "ApkDownloadManager";
    /**
     * Shared instance, created lazily in getInstance; the setters return it so calls can be
     * chained.
     */
    public volatile static ApkDownloadManager instance;
    public String downloadDir = null;
    /**
     * Age limit, in minutes, for a saved resume record before download discards the record and its
     * file; the default of 60 becomes 60 * 60 * 1000 = 3,600,000 ms.
     */
    public int timeoutMinutes = 1 * 60;
    /**
     * Holds only the subscription from the most recent download call; stopAll unsubscribes it.
     */
    public Subscription subscription;
    /**
     * Running tasks keyed by the URL reported in ConnectInfo; an entry lives from executeTask
     * until onTaskRemoved, completeDownload or stopAll.
     */
    public HashMap<String, MultiDownloadTask> downloadTasks = new HashMap<String, MultiDownloadTask>();
    /**
     * URLs whose file-info fetch has started but not yet answered, so a repeated download call in
     * that window is ignored.
     */
    private final HashSet<String> pendingFetches = new HashSet<String>();

    public ApkDownloadManager() {
        // The directory is read once here; later changes go through setDownloadDir.
        downloadDir = CacheDirManager.getInstance().getDownloadDir();
    }

    public static ApkDownloadManager getInstance() {
        // Locks on every call, so concurrent first calls still create only one instance.
        synchronized (ApkDownloadManager.class) {
            if (instance == null) {
                instance = new ApkDownloadManager();
            }
        }
        return instance;
    }

    public ApkDownloadManager setTimeoutMinutes(int timeoutMinutes) {
        this.timeoutMinutes = timeoutMinutes;
        return instance;
    }

    public void download(final String url, final DownloadListener2 listener) {
        // An empty or null URL is rejected with a toast and error code 10000, and nothing is
        // started.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("请检查下载地址");
            if (listener != null) {
                listener.onError(10000, "请检查下载地址");
            }
            return;
        }

        // A second request for a URL that already has a task or a pending file-info fetch is
        // ignored, and the listener gets no callback.
        if (isTaskRunning(url) || pendingFetches.contains(url)) {
            ToastUtils.show("文件正在下载中");
            return;
        }

        if (listener != null) {
            listener.onConnection(url);
        }

        // A saved record means an earlier attempt for this URL; its update time decides whether
        // the partial file is kept.
        DownloadInfo taskResume = SqlLiteCacheManager.getInstance().getDownloadByUrl(url);

        if (taskResume != null) {
            long updatedAt = taskResume.getUpdateTime();
            // Example: with the default 60 minutes, a record updated 61 minutes ago gives
            // 3,660,000 >= 3,600,000 and counts as expired.
            boolean isTimeout = System.currentTimeMillis() - updatedAt >= timeoutMinutes * 60 * 1000;

            if (isTimeout) {
                //超时时间大于指定时间,删除所有记录
                SqlLiteCacheManager.getInstance().deleteDownloadByUrl(url);
                deleteFile(new File(downloadDir, getFileName(url)));
            } else {
                //合法记录，但presence为false，说明未下载
                boolean presence = new File(downloadDir, getFileName(url)).exists();
                // The record and the file are both kept only when the record is fresh and the file
                // exists.
                if (!presence) {
                    SqlLiteCacheManager.getInstance().deleteDownloadByUrl(url);
                }
            }
        } else {
            //无下载记录，删除残留文件
            deleteFile(new File(downloadDir, getFileName(url)));
        }

        // The URL is marked before the asynchronous fetch so the duplicate check covers the wait;
        // the callback removes it first, whatever the outcome.
        pendingFetches.add(url);
        subscription = FileInfoLoader.getInstance().fetchFileInfo(url).subscribe(new Action1<ConnectInfo>() {
            @Override
            public void call(ConnectInfo connectInfo) {
                pendingFetches.remove(url);
                Logger.log(TAG, "call：" + connectInfo);

                // A null result or a length of 0 or less counts as unreachable and is reported as
                // code 10002 instead of starting a task.
                if (connectInfo != null
                        && connectInfo.getFileLength() > 0) {
                    executeTask(connectInfo, listener);
                } else {
                    String errorMessage = "下载失败，无法连接到文件服务器";
                    ToastUtils.show(errorMessage);
                    if (listener != null) {
                        listener.onError(10002, errorMessage);
                    }
                }
            }
        });
    }

    private void executeTask(ConnectInfo connectInfo, DownloadListener2 listener) {
        // The task gets this manager as its finished callback so onTaskRemoved can drop the map
        // entry; the entry is stored before execute, so isTaskRunning sees it at once.
        MultiDownloadTask downloadTask = new MultiDownloadTask();
        downloadTask.setSaveDir(downloadDir)
                .setListener(listener)
                .setUrl(connectInfo.getUrl())
                .setTotalLength(connectInfo.getFileLength())
                .setFinishedCallback(this);
        downloadTasks.put(connectInfo.getUrl(), downloadTask);
        // The length is passed as a string argument to execute as well as through setTotalLength.
        downloadTask.execute(connectInfo.getUrl(), String.valueOf(connectInfo.getFileLength()));
    }

    /**
     * Deletes only the saved record; a running task stays in downloadTasks and is not stopped
     * here.
     */
    public void cancelTask(String url) {
        SqlLiteCacheManager.getInstance().deleteDownloadByUrl(url);
    }

    /**
     * Running means a task object is mapped for the URL; a URL that is only in pendingFetches
     * gives false.
     */
    public boolean isTaskRunning(String url) {
        return downloadTasks != null && downloadTasks.get(url) != null;
    }

    @Override
    public void onTaskRemoved(String url) {
        if (downloadTasks != null) {
            downloadTasks.remove(url);
        }
    }

    /**
     * The file must also pass isValidApk and parse with a positive versionCode.
     */
    public boolean isApkDownloaded(String url) {
        File file = getApkFile(url);
        // getApkVersionCode parses the archive once inside isValidApk and again itself, so a
        // missing or unparsable file gives 0 and the result is false.
        return file.isFile() && file.exists() && getApkVersionCode(LibApplication.getInstance().getContext(), file.getAbsoluteFile()) > 0;
    }

    private File getApkFile(String url) {
        return new File(downloadDir, getFileName(url));
    }

    public String getApkPath(String url) {
        return getApkFile(url).getAbsolutePath();
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public void clearDownloadDir() {
        File downloadDirFile = new File(downloadDir);
        // Returns quietly when the directory is missing, is a plain file or cannot be listed.
        if (!downloadDirFile.exists()) {
            return;
        }
        if (!downloadDirFile.isDirectory()) {
            return;
        }
        File[] tempFiles = downloadDirFile.listFiles();
        if (tempFiles == null) {
            return;
        }
        // Deletes each entry directly inside and ignores failures; File.delete leaves any
        // non-empty subdirectory in place.
        for (File tempFile : tempFiles) {
            tempFile.delete();
        }
    }

    /**
     * 停止所有任务
     */
    public void stopAll() {
        Logger.log(TAG, "stop");
        // Cleared first so the same URLs can be requested again right away.
        pendingFetches.clear();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (downloadTasks != null) {
            Iterator<Map.Entry<String, MultiDownloadTask>> iter =
                    downloadTasks.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<String, MultiDownloadTask> entry = iter.next();
                MultiDownloadTask downloadTask = entry.getValue();
                // Calls setResumable(false) on each task before the map is cleared, so a later
                // onTaskRemoved finds nothing to remove; saved records and files are left alone.
                if (downloadTask != null) {
                    downloadTask.setResumable(false);
                }
            }
            downloadTasks.clear();
        }
    }

    /**
     * Returns 0 when the file is missing, fails isValidApk or PackageManager returns no info;
     * otherwise it returns the archive's versionCode.
     */
    public int getApkVersionCode(Context context, File file) {
        int versionCode = 0;
        if (file.exists() && isValidApk(file)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                versionCode = info.versionCode;
            }
        }
        return versionCode;
    }

    public boolean isApkInstalled(Context context, String packageName) {
        return ApkManager.getInstance().isInstalled(context, packageName);
    }

    /**
     * 获取自定义文件名称
     */
    public String getFileName(String url) {
        String realFileName = "";
        if (TextUtils.isEmpty(url)) {
            return realFileName;
        }
        // Takes the text after the last slash: "a/b/app.apk" gives "app.apk", "a/app.apk?v=2"
        // keeps "app.apk?v=2", and text with no slash comes back whole, since lastIndexOf gives -1
        // and the substring starts at 0.
        realFileName = url.substring(url.lastIndexOf("/") + 1);
        return realFileName;
    }

    /**
     * 删除文件
     */
    private void deleteFile(File file) {
        if (file == null) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 同新版本
     */
    public boolean isSameVersionCode(int version, String mApkUrl) {
        boolean isEqual = false;
        File apkFile = new File(downloadDir, getFileName(mApkUrl));
        if (apkFile.exists() && apkFile.isFile()) {
            //apk是否存在
            PackageManager pm = LibApplication.getInstance().getContext().getPackageManager();
            // getPackageArchiveInfo returns null for a file it cannot parse; the
            // NullPointerException that follows is caught and the method returns false.
            try {
                PackageInfo info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                int versionCode = info.versionCode;
                Logger.log(TAG, "isEqualNewVersion-->versionCode:" + versionCode);
                // A versionCode of 0 or less never matches, even when version is also 0.
                isEqual = versionCode > 0 && versionCode == version;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return isEqual;
    }

    public boolean isSameVersionName(String appVersionName, String mApkUrl) {
        boolean isEqual = false;
        File apkFile = new File(downloadDir, getFileName(mApkUrl));
        if (apkFile.exists() && apkFile.isFile()) {
            //apk是否存在
            PackageManager pm = LibApplication.getInstance().getContext().getPackageManager();
            try {
                PackageInfo info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                int versionCode = info.versionCode;
                String versionName = info.versionName;
                Logger.log(TAG, "isEqualNewVersion-->versionCode:" + versionCode+",versionName:"+versionName);
                // versionName is compared exactly; a null appVersionName throws here, is caught
                // and gives false.
                isEqual = versionCode > 0 && appVersionName.equals(versionName);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return isEqual;
    }

    /**
     * True only for an existing regular file that PackageManager parses with a versionCode above
     * 0; null, missing, directory or unparsable input gives false.
     */
    public boolean isValidApk(File file) {
        boolean isOk = false;
        if (file == null) {
            return isOk;
        }
        if (file.exists() && file.isFile()) {
            //apk是否存在
            PackageManager pm = LibApplication.getInstance().getContext().getPackageManager();
            try {
                PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                int versionCode = info.versionCode;
                isOk = versionCode > 0;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return isOk;
    }

    public void reset() {
        // Tasks are stopped before files are deleted and records cleared; a RuntimeException in
        // one step skips the rest and is only printed.
        try {
            ApkDownloadManager.getInstance().stopAll();
            ApkDownloadManager.getInstance().clearDownloadDir();
            SqlLiteCacheManager.getInstance().clearDownloads();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放
     */
    public void release() {
        stopAll();
    }

    /**
     * 是否正在下载，同 isTaskRunning
     */
    public boolean isDownloading(String url) {
        return isTaskRunning(url);
    }

    /**
     * 暂停下载，同 stopAll，已下载的部分和记录保留，可继续下载
     */
    public void pauseDownload() {
        stopAll();
    }

    /**
     * 已下载的安装包是否为指定版本，同 isSameVersionName
     */
    public boolean isApkValid(String appVersionName, String mApkUrl) {
        return isSameVersionName(appVersionName, mApkUrl);
    }

    /**
     * 删除已下载的安装包，同 clearDownloadDir
     */
    public void deleteApkCache() {
        clearDownloadDir();
    }

    /**
     * 下载完成：移除任务和断点记录，之后按安装包文件判断是否已下载
     */
    public void completeDownload(String url) {
        onTaskRemoved(url);
        SqlLiteCacheManager.getInstance().deleteDownloadByUrl(url);
    }
}

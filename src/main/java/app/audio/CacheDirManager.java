/*
 * Builds and hands out the app's cache directory paths. When both storage permissions are granted
 * and media is mounted, the root is a folder named after the package on external storage;
 * otherwise it is the internal files directory. Each subdirectory getter resolves the root again
 * on every call, creates the folder if needed and drops an empty .nomedia marker inside so media
 * scanners skip it. The singleton is held only through a WeakReference, so it can be collected and
 * rebuilt, while the observer hub is a static field that outlives any one instance until release
 * clears it.
 */
package app.audio;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import app.permission.model.PermissionModel2;
import com.android.comlib.manager.LibApplication;

import app.observer.ObservableHub;
import app.util2.ChannelManager;
import app.util2.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Observer;

//缓存管理类
public class CacheDirManager {
    public static final String TAG = "ApplicationManager";
    /**
     * Weak holder of the shared instance. Once no caller keeps a strong reference, get() can
     * return null and getInstance builds a fresh object.
     */
    public static WeakReference<CacheDirManager> instance = null;
    /**
     * Shared by all instances because it is static. addObserver creates it lazily and release
     * drops it.
     */
    public static ObservableHub observable = null;

    public CacheDirManager() {
        // Every construction, including rebuilds after the weak reference is cleared, replaces the
        // process-wide VM policy with one built from an empty builder, which has no checks
        // enabled.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    //创建nomedia
    private void createNoMedia(String dir) {
        // The marker sits directly inside the given directory. An existing file is left alone, and
        // a failed create is only printed.
        File nomedia = new File(dir + File.separator + ".nomedia");
        if (nomedia.exists()) {
            return;
        }
        try {
            //创建文件
            nomedia.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回单列模式的ApplicationManager
     */
    public static CacheDirManager getInstance() {
        synchronized (CacheDirManager.class) {
            synchronized (CacheDirManager.class) {
                // A new object is made when there was never one or the previous one has been
                // collected.
                if (null == instance || null == instance.get()) {
                    CacheDirManager applicationManager = new CacheDirManager();
                    instance = new WeakReference<>(applicationManager);
                }
                return instance.get();
            }
        }
    }

    //获取图片目录
    public String getImageDir() {
        String tmpRoot = getRootCacheDir();
        //定义一个File
        File imgDir = new File(tmpRoot + File.separator + "Image" + File.separator);
        //判断是否不存在
        if (!imgDir.exists()) {
            // mkdirs also creates any missing parent folders; its result is ignored.
            imgDir.mkdirs();
        }

        // Example: with external storage usable, the marker goes to the external storage root,
        // then the package-name folder, then Image/.nomedia.
        createNoMedia(tmpRoot + File.separator + "Image");

        return imgDir.getAbsolutePath();
    }

    /**
     * 获取日志目录
     */
    public String getLogsDir() {
        String tmpRoot = getRootCacheDir();
        File logsDir = new File(tmpRoot + File.separator + "Logs" + File.separator);
        if (!logsDir.exists()) {
            logsDir.mkdirs();
        }
        createNoMedia(tmpRoot + File.separator + "Logs");
        return logsDir.getAbsolutePath();
    }

    /**
     * 获取语音缓存路径的目录
     */
    public String getRecordDir() {
        String tmpRoot = getRootCacheDir();
        File recordDir = new File(tmpRoot + File.separator + "Record" + File.separator);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        createNoMedia(tmpRoot + File.separator + "Record");
        return recordDir.getAbsolutePath();
    }

    /**
     * 返回应用程序根目录
     */
    public String getRootCacheDir() {
        Context context = LibApplication.getInstance().getContext();
        // Both permissions must be granted; ApkManager.checkPermissions returns false if either
        // one is missing.
        PermissionModel2[] permArray = {
                new PermissionModel2(Manifest.permission.WRITE_EXTERNAL_STORAGE, "", 100),
                new PermissionModel2(Manifest.permission.READ_EXTERNAL_STORAGE, "", 102)
        };

        //判断有没有SD卡（非）
        //Environment.MEDIA_MOUNTED是标识符：SD卡可用后的状态
        if (ApkManager.getInstance().checkPermissions(context, permArray)
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Logger.log(TAG, "getRootCacheDir-->SD卡可用");
            //SD卡为目录路径
            File SDCardDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + File.separator + context.getPackageName() + File.separator);
            if (!SDCardDir.exists()) {
                SDCardDir.mkdirs();
            }
            return SDCardDir.getAbsolutePath();
        } else {
            //SD卡不可用的时候
            Logger.log(TAG, "getRootCacheDir-->SD卡不可用");

            // The internal fallback needs no permission. Because the choice is made on every call,
            // paths returned before and after a permission change can point to different roots.
            File SDCardDir = new File(context.getFilesDir().getAbsolutePath() + File.separator);
            if (!SDCardDir.exists()) {
                SDCardDir.mkdirs();
            }
            return SDCardDir.getAbsolutePath();
        }
    }

    /**
     * 缓存根目录，同 getRootCacheDir
     */
    public String getCacheDirPath() {
        return getRootCacheDir();
    }

    /**
     * 图片目录，同 getImageDir
     */
    public String getImageDirPath() {
        return getImageDir();
    }

    //返回分享图片目录的路径
    public String getShareImageDir() {
        // Same layout as getImageDir, under a ShareImage folder of the current root.
        String tmpRoot = getRootCacheDir();
        //定义一个File
        File imgDir = new File(tmpRoot + File.separator + "ShareImage" + File.separator);
        //判断是否不存在
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }

        createNoMedia(tmpRoot + File.separator + "ShareImage");

        return imgDir.getAbsolutePath();
    }

    /**
     * 返回主渠道
     */
    public String getChannel() {
        String channel = "";
        // ChannelManager is queried twice, once for the null check and once for the value.
        if (ChannelManager.getInstance().getChannel(LibApplication.getInstance().getContext()) != null) {
            channel = ChannelManager.getInstance().getChannel(LibApplication.getInstance().getContext());
        }else {
            // A null channel is passed on as null rather than as the empty default.
            return null;
        }
        return channel;
    }

    //返回临时图片目录的路径
    public String getTempImageDir() {
        // Same layout as getImageDir, under a TempImage folder of the current root.
        String tmpRoot = getRootCacheDir();
        //定义一个File
        File imgDir = new File(tmpRoot + File.separator + "TempImage" + File.separator);
        //判断是否不存在
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }

        createNoMedia(tmpRoot + File.separator + "TempImage");

        return imgDir.getAbsolutePath();
    }

    /**
     * 获取视频缓存路径的目录
     */
    public String getVideoDir() {
        String tmpRoot = getRootCacheDir();
        //定义一个File
        File videoDir = new File(tmpRoot + File.separator + "Video" + File.separator);
        //判断是否不存在
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        createNoMedia(tmpRoot + File.separator + "Video");

        return videoDir.getAbsolutePath();
    }

    /**
     * 释放ApplicationManager内部的所有引用
     */
    public void release() {
        // Observers are removed before the hub is dropped. The weak reference is cleared and
        // nulled so the next getInstance builds a new object.
        clearObservers();
        if (null != instance) {
            instance.clear();
            instance = null;
        }
        observable = null;
    }

    /**
     * 清除所有监听
     */
    public void clearObservers() {
        if (null != observable) {
            observable.deleteObservers();
        }
    }

    //返回下载目录的路径
    public String getDownloadDir() {
        // Same layout as getImageDir, under a Download folder of the current root.
        String tmpRoot = getRootCacheDir();
        //定义一个File
        File imgDir = new File(tmpRoot + File.separator + "Download" + File.separator);
        //判断是否不存在
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
        createNoMedia(tmpRoot + File.separator + "Download");

        return imgDir.getAbsolutePath();
    }

    /**
     * 从容器中移除观察者
     */
    public void removeObserver(Observer observer) {
        if (null != observable) {
            observable.deleteObserver(observer);
        }
    }

    /**
     * 把观察者添加到容器
     */
    public void addObserver(Observer observer) {
        // The first addObserver creates the hub. Before that, removeObserver, clearObservers and
        // notifyObservers do nothing.
        if (observable == null) {
            observable = new ObservableHub();
        }
        observable.addObserver(observer);
    }

    /**
     * 通知观察者,观察者可以根据广播做出相应的处理
     *
     * @param broadcast 广播内容
     */
    public void notifyObservers(Object broadcast) {
        if (null != observable) {
            // Hands the broadcast to ObservableHub.notifyChange. Nothing is sent when no observer
            // was ever added.
            observable.notifyChange(broadcast);
        }
    }
}

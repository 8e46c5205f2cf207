/*
 * Groups channel and local-file helpers behind a lazily created singleton that holds no other
 * state. getChannel reads manifest meta-data, computeSize scales a file's or folder's byte count
 * by a unit code, saveBitmap writes a JPEG and then notifies the media scanner, and the directory
 * methods delete or empty folders through FileUtils. copyAssetFile runs copyAsset on a new thread
 * and posts its outcome to the main looper.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * 渠道号和本地文件相关的工具：文件名、大小、保存图片、复制 assets、清理目录。
 */
public class ChannelManager {

    /**
     * 渠道号在 AndroidManifest 里的 meta-data 名称
     */
    public static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * computeSize 的单位：1 字节，2 KB，3 MB，4 GB
     */
    public static final int SIZE_TYPE_B = 1;
    public static final int SIZE_TYPE_KB = 2;
    public static final int SIZE_TYPE_MB = 3;
    public static final int SIZE_TYPE_GB = 4;

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * object.
     */
    public static volatile ChannelManager instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from making two instances.
     */
    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * copyAssetFile 的结果回调，总是在主线程调用
     */
    public interface ChannelCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * 读取 manifest 里的渠道号，没有配置时返回 null
     */
    public String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Uses get rather than getString because numeric meta-data comes back as an Integer;
            // String.valueOf then turns 360 into "360".
            if (metaData != null && metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 取地址最后一个 "/" 后面的部分作为文件名，空地址返回 ""
     */
    public String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return FileUtils.getInstance().getFileName(url);
    }

    /**
     * 带单位的文件大小，例如 1536 得到 "1.50KB"
     */
    public String formatFileSize(long size) {
        return FileUtils.getInstance().formatSize(size);
    }

    /**
     * 文件或文件夹的大小，按 sizeType（见 SIZE_TYPE_*）换算并保留两位小数
     */
    public double computeSize(String filePath, int sizeType) {
        File file = new File(filePath);
        // Folders are summed by FileUtils.getFolderSize; a missing path has length 0 and yields
        // 0.0.
        long size = file.isDirectory() ? FileUtils.getFolderSize(filePath) : file.length();
        double value;
        // Example: 1536 bytes with SIZE_TYPE_KB gives 1536 / 1024 = 1.5.
        if (sizeType == SIZE_TYPE_KB) {
            value = size / 1024d;
        } else if (sizeType == SIZE_TYPE_MB) {
            value = size / (1024d * 1024);
        } else if (sizeType == SIZE_TYPE_GB) {
            value = size / (1024d * 1024 * 1024);
        } else {
            // Any other code, SIZE_TYPE_B included, keeps plain bytes.
            value = size;
        }
        // Rounds half up to two places; for example, 1,000,000 bytes as SIZE_TYPE_MB is 0.9536…
        // and returns 0.95.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 把图片以 JPEG 保存到 path 并通知媒体库扫描，成功返回 path，失败返回 null
     */
    public String saveBitmap(Context context, Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // Missing parent folders are created first; if that fails, opening the stream throws and
        // null is returned.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.getInstance().closeQuietly(out);
        }
        // Reached only after a successful write, so the scanner is told only about complete files.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }

    /**
     * 删除文件夹及其中的所有内容
     */
    public boolean deleteDirectory(File directory) {
        return FileUtils.deleteRecursively(directory);
    }

    /**
     * 清空文件夹内容，文件夹本身保留。文件夹不存在时什么都不做，有文件删不掉时抛出 IOException。
     */
    public void clearDirectory(File directory) throws IOException {
        if (directory == null || !directory.exists()) {
            return;
        }
        File[] files = directory.listFiles();
        // listFiles gives null for a plain file or an unreadable path, and that is reported as an
        // IOException instead of a silent return.
        if (files == null) {
            throw new IOException("not a directory: " + directory);
        }
        // Stops at the first entry that cannot be removed: earlier entries are already gone, and
        // later ones are untouched.
        for (File file : files) {
            if (!FileUtils.deleteRecursively(file)) {
                throw new IOException("failed to delete: " + file);
            }
        }
    }

    /**
     * 在子线程把 assets 里的文件复制到 destPath，完成后在主线程回调。
     * 先写临时文件再改名，复制失败不会留下不完整的目标文件。
     */
    public void copyAssetFile(final Context context, final String assetName, final String destPath, final ChannelCallback callback) {
        // Bound to the main looper, not the caller's, so the callback runs on the UI thread
        // whichever thread called this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = copyAsset(context, assetName, destPath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the copy still runs and its result is
                        // dropped.
                        if (callback == null) {
                            return;
                        }
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Streams the asset in 8 KB chunks into destPath plus ".tmp" and renames that over destPath
     * only after a full write and flush, returning the rename result. A failed open, read or write
     * deletes the temp file and returns false. Example: a.db is first written as a.db.tmp.
     */
    private boolean copyAsset(Context context, String assetName, String destPath) {
        File destFile = new File(destPath);
        File tempFile = new File(destPath + ".tmp");
        if (destFile.getParentFile() != null && !destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial temp file before finally closes the streams.
            tempFile.delete();
            return false;
        } finally {
            IoUtils.getInstance().closeQuietly(in);
            IoUtils.getInstance().closeQuietly(out);
        }
        return tempFile.renameTo(destFile);
    }
}

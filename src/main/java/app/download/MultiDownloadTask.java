/*
 * Downloads one URL with HTTP Range requests so an interrupted transfer can resume where it
 * stopped, keeping its byte count in SqlLiteCacheManager. onPreExecute reports the stored
 * progress. doInBackground reads the saved length, requests the remaining bytes and writes them at
 * that offset in a RandomAccessFile. onPostExecute notifies the TaskRemoveCallback, then tells the
 * listener of success, pause or error through a DownloadTaskState. release clears the resumable
 * flag that the worker loop reads, which stops the transfer between chunks.
 */
package app.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.audio.CacheDirManager;
import app.cache.sqlite.SqlLiteCacheManager;
import app.download.callback.DownloadListener2;
import app.download.callback.TaskRemoveCallback;
import app.download.model.DownloadInfo;
import app.download.model.DownloadTaskState;
import app.util2.ChannelManager;
import app.util2.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 类的描述: 文件分段下载操作
 *
 */
public class MultiDownloadTask extends AsyncTask<String, Integer, DownloadTaskState> {
    public static final String TAG = "MultiDownloadTask";

    //下载文件保存的位置
    public String saveDir;
    //是否继续下载
    public boolean resumable = true;
    public DownloadListener2 listener;
    public TaskRemoveCallback finishedCallback;
    public int lastPercent = 0;
    public String url = "";
    /**
     * Used only by onPreExecute when no stored record exists; doInBackground takes its own total
     * from its second argument.
     */
    public long totalLength;

    /**
     * These codes start at 10000, while failed responses with other statuses pass the raw HTTP
     * status as the code.
     */
    public static final int ERROR_NONE = 10000;
    //发生了未知的错误
    public static final int ERROR_UNKNOWN = 10001;
    //url地址不合法
    public static final int ERROR_URL_INVALID = 10002;
    //文件读写错误
    public static final int ERROR_IO = 10003;
    //文件被禁止，403错误
    public static final int ERROR_FORBIDDEN = 10004;
    //文件的部分分段不存在
    public static final int ERROR_MISSING_SEGMENT = 10005;
    //文件下载被终止
    public static final int ERROR_PAUSED = 10006;

    public MultiDownloadTask() {
        this(null, null, null);
    }

    public MultiDownloadTask(String url) {
        this(url, null);
    }

    public MultiDownloadTask(String url, String saveDir) {
        this(url, saveDir, null);
    }

    public MultiDownloadTask(String url, String saveDir, DownloadListener2 listener) {
        this.url = url;
        // The cache download directory is the default, replaced only by a non-empty saveDir
        // argument.
        this.saveDir = CacheDirManager.getInstance().getDownloadDir();
        if (!TextUtils.isEmpty(saveDir)) {
            this.saveDir = saveDir;
        }
        this.listener = listener;
    }

    public MultiDownloadTask setResumable(boolean resumable) {
        this.resumable = resumable;
        return this;
    }

    public MultiDownloadTask setListener(DownloadListener2 listener) {
        this.listener = listener;
        return this;
    }

    public MultiDownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public MultiDownloadTask setSaveDir(String saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    /**
     * Returns SqlLiteCacheManager's key for the URL; doInBackground names the written file through
     * ChannelManager instead.
     */
    public String getFilePath() {
        return SqlLiteCacheManager.getInstance().formatKey(url);
    }

    public MultiDownloadTask setFinishedCallback(TaskRemoveCallback callback) {
        finishedCallback = callback;
        return this;
    }

    public MultiDownloadTask setTotalLength(long totalLength) {
        this.totalLength = totalLength;
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Fires the removal callback once and clears it, so onPostExecute will not fire it again.
     * Clearing resumable stops a running loop after its current chunk, and with the listener gone
     * no further progress or result is reported.
     */
    public void release() {
        if (null != finishedCallback) {
            finishedCallback.onTaskRemoved(url);
            finishedCallback = null;
        }
        listener = null;
        resumable = false;
        url = null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            // A stored record lets the listener start from the saved percent and byte counts
            // instead of zero.
            DownloadInfo downloadInfo = SqlLiteCacheManager.getInstance().getDownloadByUrl(url);
            if (null != downloadInfo) {
                listener.onStart(downloadInfo.getProgress(), downloadInfo.getCurrentLength(), downloadInfo.getTotalLength());
            } else {
                listener.onStart(0, 0, totalLength);
            }
        }
    }

    @Override
    public DownloadTaskState doInBackground(String... strs) {
        url = strs[0];
        long totalLength = Long.parseLong(strs[1]);
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String OUT_NAME = ChannelManager.getInstance().getFileName(url);
        DownloadInfo downloadInfo = SqlLiteCacheManager.getInstance().getDownloadByUrl(url);

        long startPos = 0;
        if (null != downloadInfo) {
            // Resumes from the stored byte count; with no record, the request starts at byte 0.
            startPos = downloadInfo.getCurrentLength();
        }
        Logger.log(TAG, "doInBackground-->START:" + startPos + ",END:" + totalLength + ",URL:" + url + ",OUT_PATH:" + saveDir);

        try {
            File file = new File(dir.getAbsolutePath(), OUT_NAME);
            if (!file.exists()) {
                file.createNewFile();
            }

            URL requestUrl = new URL(this.url);
            HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();
            // Example: with 4000 of 10000 bytes stored, this sends Range: bytes=4000-10000.
            urlConnection.setRequestProperty("Range", "bytes=" + startPos + "-" + totalLength);
            urlConnection.setRequestMethod("GET");
            urlConnection.setUseCaches(false);
            urlConnection.setReadTimeout(15 * 60 * 1000);
            urlConnection.setConnectTimeout(15 * 60 * 1000);
            urlConnection.setDoInput(true);
            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();
            RandomAccessFile fos = new RandomAccessFile(file, "rw");
            if (responseCode != HttpURLConnection.HTTP_PARTIAL
                    && responseCode != HttpURLConnection.HTTP_OK) {
                // Bad gateway and forbidden get their own codes; any other status becomes the
                // error code, with the server's message.
                if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY) {
                    //完整文件分段不存在
                    return buildError(ERROR_MISSING_SEGMENT, "下载的文件分段不存在");
                } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    return buildError(ERROR_FORBIDDEN, "请检查资源文件是否存在");
                } else {
                    return buildError(responseCode, urlConnection.getResponseMessage());
                }
            } else {
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // A 200 response carries the whole body, so writing starts at 0.
                    startPos = 0;
                }
                fos.seek(startPos);
                InputStream inputStream = urlConnection.getInputStream();
                int len = -1;
                int sumLen = 0;
                byte[] buffer = new byte[8 * 1024];
                do {
                    len = inputStream.read(buffer);
                    // The final read returns -1 and is still added, so after a complete body
                    // sumLen is one less than the bytes written.
                    sumLen += len;
                    long currentLength = startPos + sumLen;
                    // Example: startPos 4000, sumLen 1000 and totalLength 10000 give 50 percent,
                    // published as (50, 5000, 10000) once it reaches lastPercent + 1.
                    int percent = (int) ((currentLength / (float) totalLength) * 100);
                    if (percent >= lastPercent + 1) {
                        lastPercent = percent;
                        publishProgress(percent, (int) currentLength, (int) totalLength);
                    }

                    if (len <= 0) {
                        // At end of stream the record is marked complete by storing totalLength as
                        // the current length.
                        SqlLiteCacheManager.getInstance().updateDownloadInfo(this.url, totalLength, totalLength, percent);
                        break;
                    }
                    fos.write(buffer, 0, len);
                    // Progress is saved after each chunk only for 206 responses; a 200 body starts
                    // again at 0 and is saved only when the stream ends.
                    if (HttpURLConnection.HTTP_PARTIAL == responseCode) {
                        SqlLiteCacheManager.getInstance().updateDownloadInfo(url, currentLength, totalLength, percent);
                    }
                } while (resumable);

                inputStream.close();
                fos.close();

                // Because the final -1 is counted, a full download meets totalLength - 1. For
                // example, startPos 4000 and 6000 bytes read give 4000 + 5999 = 9999 for a total
                // of 10000. Leaving the loop because resumable was cleared lands in the paused
                // branch.
                if ((startPos + sumLen) == (totalLength - 1)) {
                    DownloadTaskState state = new DownloadTaskState();
                    state.setFile(file);
                    return state;
                } else {
                    //下载已经暂停
                    return buildError(ERROR_PAUSED, "文件下载被终止");
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            //连接url有错误
            return buildError(ERROR_URL_INVALID, "连接下载地址错误");
        } catch (IOException e) {
            e.toString();
            e.printStackTrace();
            //文件读写错误
            return buildError(ERROR_IO, "文件读写错误，请检查SD卡内存状态");
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            listener.onProgress(values[0], values[1], values[2]);
        }
    }

    @Override
    public void onPostExecute(DownloadTaskState state) {
        super.onPostExecute(state);
        // The removal callback runs for every outcome, before the listener hears the result.
        if (finishedCallback != null) {
            finishedCallback.onTaskRemoved(this.url);
        }

        if (listener != null) {
            if (state.getFile() != null) {
                listener.onSuccess(state.getFile());
            } else {
                // ERROR_PAUSED becomes onPause instead of onError, so a stopped transfer is not
                // reported as a failure.
                if (state.getErrorCode() == ERROR_PAUSED) {
                    listener.onPause();
                } else {
                    listener.onError(state.getErrorCode(), state.getErrorMsg());
                }
            }
        }
    }

    private DownloadTaskState buildError(int code, String msg) {
        DownloadTaskState state = new DownloadTaskState();
        state.setErrorCode(code);
        state.setErrorMsg(msg);
        return state;
    }
}

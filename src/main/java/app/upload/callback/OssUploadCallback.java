/*
 * Listener for one upload run by OssUploadManager; a failure code is the HTTP status, a numeric
 * server code, or -1.
 */
package app.upload.callback;

import com.android.audiolive.upload.bean.UploadObjectInfo;

/**
 * Upload events of OssUploadManager, all delivered on the main thread: onStart, onProgress
 * (percent 0-100), then onSuccess with the stored path(s) and host, or onFail.
 */
public interface OssUploadCallback {

    void onProgress(long progress);

    void onStart();

    void onSuccess(UploadObjectInfo uploadObjectInfo, String msg);

    void onFail(int code, String errorMsg);
}

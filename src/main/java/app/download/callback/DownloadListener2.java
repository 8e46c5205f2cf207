/*
 * Callbacks a download reports to its caller: connection, start, progress, pause, an error code
 * with its message, and the finished file.
 */
package app.download.callback;

import java.io.File;

public interface DownloadListener2 {
    void onStart(int type, long completed, long totalLength);
    void onConnection(String url);
    void onPause();
    void onProgress(int type, long completed, long totalLength);
    void onError(int code, String errorInfo);
    void onSuccess(File file);
}

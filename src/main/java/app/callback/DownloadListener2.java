/*
 * Reports a download's finished file, progress with byte counts, or an error state.
 */
package app.callback;

import java.io.File;

public interface DownloadListener2 {
    void onSuccess(File file);

    void onProgress(int progress, long cur, long total);

    void onError(int state, String msg);
}

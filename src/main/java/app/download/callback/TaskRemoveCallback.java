package app.download.callback;

/**
 * ApkDownloadManager implements this and drops the URL from its running-task map.
 */
public interface TaskRemoveCallback {
    /**
     * Called when the task with the given URL is removed.
     */
    void onTaskRemoved(String url);
}

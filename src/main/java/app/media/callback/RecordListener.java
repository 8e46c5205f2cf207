/*
 * Callback contract for recording status, elapsed progress and the finished file path.
 */
package app.media.callback;

/**
 * 录制
 */
public interface RecordListener {

    void onStatus(int status);

    void onRecordProgress(long l);

    void onFinish(String filePath);
}

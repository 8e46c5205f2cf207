/*
 * Receives playback events: start, stop, position progress, buffering, seek completion, info
 * codes, item index changes and total duration.
 */
package app.callback;

public interface PlaybackListener {

    void onStart();

    void onStop();

    void onProgressChanged(int progress,int total);//进度条

    void onBuffer(long cur,long total,int progress);//缓冲

    void onSeek(long cur,long total,int progress);//seek完成执行

    void onInfo(int code,String msg);//各种消息

    void onIndexChanged(int index);

    void onDuration(long total);
}

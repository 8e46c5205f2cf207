/*
 * A callback contract for player events: buffering percent, state changes with a message, seek
 * completion, progress updates, video size changes, preparation and completion.
 */
package video.gesture;

import com.android.video.player.lib.model.VideoPlayerState;

public interface VideoPlayerListener {
    void onBuffering(int percent);
    void onStateChanged(VideoPlayerState state, String message);
    void onSeekComplete(long position);
    void onCompletion();
    void onProgressUpdate(long position, long total, int type, int percent, boolean isChanged);
    void onVideoSizeChanged(int width, int height);
    void onPrepared();
}

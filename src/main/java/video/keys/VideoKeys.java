/*
 * Shared constants: four screen-mode values, four play-state values, string keys for video
 * parameters, playing state, URL, title and list sections, and ten event codes. Code can implement
 * the interface or refer to it statically to use them.
 */
package video.keys;

public interface VideoKeys {
    /**
     * Screen modes and play states both use 0 to 3, so an int alone does not show which group it
     * belongs to.
     */
    public static final int SCREEN_MODE_0 = 0;
    public static final int SCREEN_MODE_1 = 1;
    public static final int SCREEN_MODE_2 = 2;
    public static final int SCREEN_MODE_3 = 3;

    public static final int PLAY_STATE_0 = 0;
    public static final int PLAY_STATE_1 = 1;
    public static final int PLAY_STATE_2 = 2;
    public static final int PLAY_STATE_3 = 3;
    public static final String KEY_VIDEO_PARAMS = "video_params";//播放参数
    public static final String KEY_VIDEO_PLAYING = "video_playing";
    public static final String KEY_VIDEO_URL= "video_url";
    public static final String KEY_VIDEO_TITLE = "video_title";

    public static final String KEY_VIDEO_HEADER = "video_header";
    public static final String KEY_FOOTER2 = "footer2";
    public static final String KEY_RANKLIST = "ranklist";

    /**
     * Each event value equals its suffix, so the codes run without gaps from 0 to 9.
     */
    public static final int EVENT_0 = 0;
    public static final int EVENT_1 = 1;
    public static final int EVENT_2 = 2;
    public static final int EVENT_3 = 3;
    public static final int EVENT_4 = 4;
    public static final int EVENT_5 = 5;
    public static final int EVENT_6 = 6;
    public static final int EVENT_7 = 7;
    public static final int EVENT_8 = 8;
    public static final int EVENT_9 = 9;
}

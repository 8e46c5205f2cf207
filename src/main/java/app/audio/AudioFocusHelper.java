/*
 * Wraps AudioManager focus for music playback and turns the system's focus changes into pause and
 * resume calls on a FocusListener. requestFocus stores the listener and registers changeListener.
 * On a transient loss during playback the helper pauses and remembers that, and on the next gain
 * it resumes once. abandonFocus and release clear that memory, and release also drops the
 * listener.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频焦点：播放前申请焦点，其他应用抢走焦点时通知暂停，焦点回来时恢复之前正在进行的播放
 */
public class AudioFocusHelper {

    public AudioManager audioManager;
    public FocusListener focusListener;
    /**
     * 失去焦点时是否正在播放，焦点回来后据此恢复
     */
    public boolean resumeOnFocusGain;

    public AudioFocusHelper(Context context) {
        // The application context keeps the long-lived AudioManager from holding an Activity; the
        // given context is used only when it has none.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    private final AudioManager.OnAudioFocusChangeListener changeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Other changes, such as a loss that allows ducking, fall to default and are ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (resumeOnFocusGain && focusListener != null) {
                        focusListener.onFocusGain();
                    }
                    // Cleared on every gain, so a second gain never resumes twice.
                    resumeOnFocusGain = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (focusListener != null && focusListener.isPlaying()) {
                        // Only a loss during playback pauses; only a transient one arms the
                        // resume, while a permanent loss leaves it false.
                        resumeOnFocusGain = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                        focusListener.onFocusLoss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 申请音频焦点
     *
     * @param listener 焦点变化回调，可为null
     * @return 1：已获得焦点（AudioManager.AUDIOFOCUS_REQUEST_GRANTED），其他：失败
     */
    public int requestFocus(FocusListener listener) {
        this.focusListener = listener;
        if (audioManager == null) {
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
        return audioManager.requestAudioFocus(changeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 设置焦点回调并申请焦点
     */
    public void setFocusListener(FocusListener listener) {
        requestFocus(listener);
    }

    /**
     * 放弃音频焦点
     */
    public int abandonFocus() {
        resumeOnFocusGain = false;
        if (audioManager == null) {
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
        return audioManager.abandonAudioFocus(changeListener);
    }

    /**
     * 不再接收焦点回调
     */
    public void release() {
        // Focus itself is kept; call abandonFocus as well to give it back.
        focusListener = null;
        resumeOnFocusGain = false;
    }

    public interface FocusListener {
        /**
         * 失去焦点，应暂停播放
         */
        void onFocusLoss();

        /**
         * 重新获得焦点，可恢复播放
         */
        void onFocusGain();

        /**
         * 当前是否正在播放
         */
        boolean isPlaying();
    }
}

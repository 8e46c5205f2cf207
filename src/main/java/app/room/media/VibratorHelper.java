/*
 * Starts and stops a repeating vibration through a lazily created singleton that holds the current
 * Vibrator.
 */
package app.room.media;

import android.content.Context;
import android.os.Vibrator;

import com.android.comlib.manager.LibApplication;

public class VibratorHelper {

    private static VibratorHelper instance;

    private Vibrator vibrator;

    public static VibratorHelper getInstance() {
        synchronized (VibratorHelper.class) {
            synchronized (VibratorHelper.class) {
                if (instance == null) {
                    instance = new VibratorHelper();
                }
            }
            return instance;
        }
    }

    /**
     * Cancels any earlier pattern first. The pattern waits 2000 ms and then vibrates for 1000 ms,
     * and repeat index 0 loops it from the start until cancel() is called.
     */
    public void vibrate() {
        cancel();
        vibrator = (Vibrator) LibApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {2000, 1000};
        vibrator.vibrate(pattern, 0);
    }

    public void cancel() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}

/*
 * Keeps one lazily fetched Vibrator behind a shared instance, so callers can start, cancel or drop
 * vibration without holding a Context.
 */
package app.audio;

import android.content.Context;
import android.os.Vibrator;

public class VibrateManager {
    public static volatile VibrateManager instance;
    public Vibrator vibrator;
    public static  VibrateManager getInstance() {
        synchronized (VibrateManager.class) {
            if (null == instance) {
                instance = new VibrateManager();
            }
            return instance;
        }
    }

    /**
     * The Vibrator comes from the first non-null context and is reused after that; with nothing
     * cached and a null context, nothing vibrates.
     */
    public void vibrate(Context context, long milliseconds) {
        if(vibrator==null&&context!=null){
            vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        if(vibrator!=null)vibrator.vibrate(milliseconds);

    }

    public void cancel(){
        if( vibrator!=null)
            vibrator.cancel();
    }

    /**
     * Dropping the reference makes the next vibrate fetch the system service again.
     */
    public void release(){
        if( vibrator!=null){
            vibrator.cancel();
            vibrator=null;
        }

    }
}

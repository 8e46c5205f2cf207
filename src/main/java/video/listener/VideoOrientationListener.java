/*
 * Turns accelerometer readings into one of four screen rotations in degrees and reports only
 * changes to an OrientationCallback. Events from other sensor types are ignored. For accelerometer
 * events, x and y gravity are bucketed against a 4.5 threshold, and the callback fires only when
 * the result differs from the last value stored.
 */
package video.listener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class VideoOrientationListener implements SensorEventListener {
    public static final String TAG = "VideoOrientationListener";
    /**
     * Starts at 0, so a first reading that maps to 0 fires no callback.
     */
    public int lastOrientation = 0;
    /**
     * May be null; the orientation is still tracked in that case.
     */
    public OrientationCallback callback;

    public VideoOrientationListener(OrientationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        int type = event.sensor.getType();
        if (type != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        float v_x = event.values[0];
        float v_y = event.values[1];

        // derive the screen rotation from the gravity along the x and y axes
        int orientation = 180;
        // Upright means y carries most of gravity: x=0.3 and y=9.7 give 0. x=9.7 and y=0.3 give
        // 270, and x=-9.7 gives 90. Anything else keeps the default 180, including a device lying
        // flat with x and y both near 0.
        if (v_x < 4.5 && v_x >= -4.5 && v_y >= 4.5) {
            orientation = 0;
        } else if (v_x >= 4.5 && v_y < 4.5 && v_y >= -4.5) {
            orientation = 270;
        } else if (v_x <= -4.5 && v_y < 4.5 && v_y >= -4.5) {
            orientation = 90;
        }

        // lastOrientation is updated even when no callback is set, so a callback set on the public
        // field later only hears about the next change.
        if (orientation != lastOrientation) {
            if (callback != null) {
                callback.onOrientationChanged(orientation);
            }

            lastOrientation = orientation;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OrientationCallback {
        void onOrientationChanged(int orientation);
    }
}

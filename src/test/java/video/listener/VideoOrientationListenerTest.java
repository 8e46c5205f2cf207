/*
 * Feeds a VideoOrientationListener with Robolectric sensor events and checks, in order, the
 * rotations it passes to its callback.
 */
package video.listener;

import android.hardware.Sensor;

import com.android.audiolive.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The player's orientation listener turns accelerometer readings into screen rotations, reporting changes only. */
public class VideoOrientationListenerTest extends AppTestCase {

    @Test
    public void gravityAlongAnAxisGivesTheRotationOnceItChanges() {
        final List<Integer> rotations = new ArrayList<>();
        VideoOrientationListener listener = new VideoOrientationListener(rotations::add);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // Six accelerometer readings give four rotations, so two of the readings report nothing.
        float[][] readings = {{0f, 9.8f}, {9.8f, 0f}, {9.8f, 1f}, {-9.8f, 0f}, {5f, 5f}, {0f, 9.8f}};
        for (float[] xy : readings) {
            listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{xy[0], xy[1], 0f}).build());
        }
        // The light-sensor event carries values like an accelerometer reading. The list still
        // holds exactly four entries, so this event changes nothing.
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{9.8f, 0f, 0f}).build());
        assertEquals(Arrays.asList(270, 90, 180, 0), rotations);
    }
}

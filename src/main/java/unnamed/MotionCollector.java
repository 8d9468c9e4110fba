/*
 * Sets up the shared sensor sampling of SensorSampleCollector for the linear acceleration sensor,
 * which leaves out gravity, on the given looper and with the given config.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/** Records linear acceleration, the phone's own motion (m/s2) samples. */
public class MotionCollector extends SensorSampleCollector {
    public MotionCollector(AmapLooper looper, ConfigSource config) {
        super(looper, config, Sensor.TYPE_LINEAR_ACCELERATION);
    }
}

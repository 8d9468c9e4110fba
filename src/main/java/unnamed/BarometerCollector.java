/*
 * Adds no logic; it hands SensorSampleCollector the pressure sensor type, which decides what
 * samples are recorded.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/** Records air pressure (hPa) samples. */
public class BarometerCollector extends SensorSampleCollector {
    public BarometerCollector(AmapLooper looper, ConfigSource config) {
        super(looper, config, Sensor.TYPE_PRESSURE);
    }
}

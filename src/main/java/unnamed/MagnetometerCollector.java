/*
 * Sets up the shared sensor sampling of SensorSampleCollector for the magnetic field sensor, on
 * the given looper and with the given config.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/** Records magnetic field (uT) samples. */
public class MagnetometerCollector extends SensorSampleCollector {
    public MagnetometerCollector(AmapLooper looper, ConfigSource config) {
        super(looper, config, Sensor.TYPE_MAGNETIC_FIELD);
    }
}

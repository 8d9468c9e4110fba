/*
 * A SensorSampleCollector fixed to the light sensor; the sampling itself lives in the parent
 * class.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/** Records ambient light (lux) samples. */
public class LightCollector extends SensorSampleCollector {
    public LightCollector(AmapLooper looper, ConfigSource config) {
        super(looper, config, Sensor.TYPE_LIGHT);
    }
}

/*
 * A SensorSampleCollector bound to the proximity sensor type; the looper and config pass straight
 * through to the base class.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/** Records proximity (cm) samples. */
public class ProximityCollector extends SensorSampleCollector {
    public ProximityCollector(AmapLooper looper, ConfigSource config) {
        super(looper, config, Sensor.TYPE_PROXIMITY);
    }
}

/*
 * Tracks device heading for a map marker by choosing a sensor listener once, at construction. It
 * uses the orientation sensor when present, otherwise a compass built from the accelerometer and
 * magnetic field sensors. When neither is usable, a "SensorNull" event goes to the JsBridge from
 * ServiceLocator and sensorListener stays null. updateMarker, start and stop only forward to the
 * listener, so on such devices they do nothing.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.amap.api.maps.model.Marker;

/**
 * 追踪设备方向
 */
public class OrientationTracker {
    public SensorManager sensorManager;
    public SensorListener sensorListener;

    public OrientationTracker(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        if (orientation != null) {
            sensorListener = new OrientationSensor(context, sensorManager, orientation);
        } else {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            // The compass needs both sensors; one alone leaves sensorListener null.
            if (accelerometer != null && magnetic != null) {
                sensorListener = new CompassSensor(context, sensorManager, accelerometer, magnetic);
            }
        }
        if (sensorListener == null) {
            ServiceLocator.get(JsBridge.class).sendEvent("SensorNull", "");
        }
    }

    /**
     * 用来更新方向追踪的marker
     *
     * @param marker 需要更新的marker
     */
    public void updateMarker(Marker marker) {
        if (sensorListener != null) {
            sensorListener.setMarker(marker);
        }
    }

    public void start() {
        if (sensorListener != null) {
            sensorListener.start();
        }
    }

    public void stop() {
        if (sensorListener != null) {
            sensorListener.stop();
        }
    }
}

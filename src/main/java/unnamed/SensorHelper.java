/*
 * Registers itself for the three motion sensors and routes each event, by sensor type, to one
 * SensorListener until release.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Hands accelerometer, gyroscope and magnetometer samples to one listener. */
public class SensorHelper implements SensorEventListener {
    public interface SensorListener {
        void onAccelerometerData(float[] values);

        void onGyroscopeData(float[] values);

        void onMagnetometerData(float[] values);
    }

    private final SensorManager manager;
    private SensorListener listener;

    public SensorHelper(Context context) {
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerListener(SensorListener l) {
        // Replaces any earlier listener; sensors the device lacks are skipped, so some callbacks
        // may never come.
        listener = l;
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD}) {
            Sensor s = manager.getDefaultSensor(type);
            // SENSOR_DELAY_GAME sets the requested rate for all three sensors.
            if (s != null) manager.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void release() {
        // Unregisters every sensor at once before dropping the listener.
        manager.unregisterListener(this);
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The local copy means a release between the check and the call cannot cause a null
        // dereference.
        SensorListener l = listener;
        if (l == null) return;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Android may reuse event value arrays, so each callback gets its own copy.
                l.onAccelerometerData(event.values.clone());
                break;
            case Sensor.TYPE_GYROSCOPE:
                l.onGyroscopeData(event.values.clone());
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                l.onMagnetometerData(event.values.clone());
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

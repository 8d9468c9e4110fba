/*
 * Registers for orientation sensor updates only between start and stop and turns the current
 * marker on each reading. The azimuth is corrected by the declination from SensorBase before it
 * sets the marker's rotation. setMarker may be called at any time; readings that arrive while
 * there is no marker are ignored.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.model.Marker;

/**
 * Heading from the orientation sensor (its azimuth plus declination) turns the marker.
 */
public class OrientationSensor extends SensorBase implements SensorEventListener {
    private final Context context;
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private Marker marker;
    /**
     * Makes start and stop idempotent, so repeated calls neither register twice nor unregister a
     * listener that is not registered.
     */
    private boolean registered;

    public OrientationSensor(Context context, SensorManager sensorManager, Sensor sensor) {
        this.context = context;
        this.sensorManager = sensorManager;
        this.sensor = sensor;
    }

    @Override
    public void start() {
        if (!registered) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            registered = true;
        }
    }

    @Override
    public void stop() {
        if (registered) {
            sensorManager.unregisterListener(this, sensor);
            registered = false;
        }
    }

    @Override
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (marker != null) {
            // values[0] is the azimuth in degrees. For example, 350 plus a declination of 15 gives
            // 365, which the remainder turns into 5.
            float azimuth = (event.values[0] + getDeclination(context)) % 360;
            // The marker turns opposite to the heading: an azimuth of 5 gives a rotation of 355.
            marker.setRotateAngle(360 - azimuth);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

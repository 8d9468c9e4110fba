/*
 * Turns accelerometer and magnetometer readings into a compass heading and rotates an optional map
 * marker to match. start and stop register or unregister this listener for both sensors, and the
 * registered flag makes repeated calls do nothing. On each event the latest reading of that sensor
 * type is stored. The heading is then recomputed from both stored readings and corrected by
 * SensorBase's declination.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.model.Marker;

/**
 * 方向传感器，按方位角旋转标记
 */
public class CompassSensor extends SensorBase implements SensorEventListener {
    public final Context context;
    public Marker marker;
    public float azimuth;
    public final SensorManager sensorManager;
    public final Sensor accelerometer;
    public final Sensor magnetometer;

    /**
     * Time of the last marker update. It only advances when the heading changes, so the 100 ms
     * gate counts from the last accepted change, not from the last event.
     */
    public long lastUpdateTime = 0;
    public boolean registered;
    public float[] accelerometerValues = new float[3];
    public float[] magnetometerValues = new float[3];

    public final float[] rotationMatrix = new float[9];
    public final float[] orientationAngles = new float[3];

    public CompassSensor(Context context, SensorManager sensorManager, Sensor accelerometer, Sensor magnetometer) {
        this.context = context;
        this.sensorManager = sensorManager;
        this.accelerometer = accelerometer;
        this.magnetometer = magnetometer;
    }

    @Override
    public void start() {
        if (registered) {
            return;
        }
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        registered = true;
    }

    @Override
    public void stop() {
        if (!registered) {
            return;
        }
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);
        registered = false;
    }

    // 最多每 100 毫秒处理一次传感器数据
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            long curTime = System.currentTimeMillis();
            // Events within 100 ms of the last update are dropped before their values are stored,
            // so a reading from either sensor can be lost.
            if (curTime - lastUpdateTime < 100) return;

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values.clone();
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magnetometerValues = event.values.clone();
            }
            SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            // Java's % keeps the sign. For example, 175 plus a 10 degree declination gives 185,
            // which the branch below turns into -175.
            float newDir = ((float) java.lang.Math.toDegrees(orientationAngles[0]) + SensorBase.getDeclination(context)) % 360;
            // 归一化到 -180~180
            if (newDir > 180) {
                newDir = newDir - 360;
            } else if (newDir < -180) {
                newDir = newDir + 360;
            }

            // Changes under 3 degrees are ignored. A NaN heading fails this test and falls
            // through, so it is reset to 0 below.
            if (Math.abs(this.azimuth - newDir) < 3) { // 超过3度更新
                return;
            }
            if (Float.isNaN(newDir)) {
                newDir = 0;
            }
            this.azimuth = newDir;

            if (this.marker != null) {
                // For example, a heading of 30 gives a rotate angle of 330, and -175 gives 535.
                this.marker.setRotateAngle(360 - this.azimuth);
            }
            lastUpdateTime = System.currentTimeMillis();
        }
        catch (Throwable e) {
            // Any failure, including one from the marker call, is reported and the event is
            // skipped.
            Logger5.reportError(e);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}

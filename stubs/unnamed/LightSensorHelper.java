package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.Camera;

import com.dtf.face.network.APICallback;

/** Stand-in for the DTF face SDK's light sensor reader (a device): listens to the light sensor and answers its last value. */
public class LightSensorHelper implements SensorEventListener {
    public final SensorManager manager;
    public float lightValue = -1;
    public int accuracy;

    public LightSensorHelper(Context context) {
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = manager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (light != null) manager.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) { lightValue = event.values[0]; }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { this.accuracy = accuracy; }

    public boolean hasSensorData() { return lightValue >= 0; }
    public float getLightValue() { return lightValue; }
    public int getAccuracy() { return accuracy; }

    public void collectLightInfo(Camera camera, APICallback<String> callback) {
        if (hasSensorData()) callback.onSuccess("{\"light\":" + lightValue + "}");
        else callback.onError("noLight", "", "no light sensor data");
    }

    public void release() { manager.unregisterListener(this); }
}

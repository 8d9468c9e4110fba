// Stand-in for the location host (the location SDK that loads the gather plug-in): a listener of sensor samples.
package com.amap.location.support.signal.sensor;

public interface AmapSensorEventListener {
    void onSensorChanged(int sensorType, int accuracy, long timestamp, float[] values);

    void onAccuracyChanged(int sensorType, int accuracy);
}

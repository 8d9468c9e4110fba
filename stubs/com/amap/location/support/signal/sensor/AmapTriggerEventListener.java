// Stand-in for the location host (the location SDK that loads the gather plug-in): a listener of one-shot (trigger) sensors.
package com.amap.location.support.signal.sensor;

public interface AmapTriggerEventListener {
    void onTrigger(int sensorType, long timestamp, float[] values);
}

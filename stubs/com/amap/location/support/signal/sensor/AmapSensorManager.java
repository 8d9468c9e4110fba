// Stand-in for the location host (the location SDK that loads the gather plug-in): the device sensors (the platform SensorManager).
package com.amap.location.support.signal.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

import com.amap.location.support.bean.sensor.AmapSensor;
import com.amap.location.support.handler.AmapHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmapSensorManager {
    private final SensorManager manager;
    private final Map<String, SensorEventListener> listeners = new HashMap<>();
    private final Map<String, TriggerEventListener> triggers = new HashMap<>();

    public AmapSensorManager(Context context) {
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public AmapSensor getDefaultSensor(int type) {
        Sensor s = manager.getDefaultSensor(type);
        if (s == null) return null;
        AmapSensor sensor = new AmapSensor();
        sensor.type = type;
        sensor.name = s.getName();
        sensor.vendor = s.getVendor();
        sensor.version = s.getVersion();
        sensor.resolution = s.getResolution();
        return sensor;
    }

    public synchronized void registerListener(final AmapSensorEventListener l, int type, int rateUs, int maxLatencyUs, AmapHandler handler) {
        Sensor s = manager.getDefaultSensor(type);
        String key = key(l, type);
        if (s == null || listeners.containsKey(key)) return;
        SensorEventListener wrapper = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent e) {
                l.onSensorChanged(e.sensor.getType(), e.accuracy, e.timestamp, e.values);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                l.onAccuracyChanged(sensor.getType(), accuracy);
            }
        };
        listeners.put(key, wrapper);
        manager.registerListener(wrapper, s, rateUs, handler == null ? null : handler.getHandler());
    }

    public synchronized void unregisterListener(AmapSensorEventListener l, int type) {
        SensorEventListener wrapper = listeners.remove(key(l, type));
        if (wrapper != null) manager.unregisterListener(wrapper);
    }

    public synchronized void requestTriggerSensor(final AmapTriggerEventListener l, int type) {
        Sensor s = manager.getDefaultSensor(type);
        if (s == null) return;
        TriggerEventListener wrapper = new TriggerEventListener() {
            @Override
            public void onTrigger(TriggerEvent e) {
                synchronized (AmapSensorManager.this) {
                    triggers.remove(key(l, e.sensor.getType()));
                }
                l.onTrigger(e.sensor.getType(), e.timestamp, e.values);
            }
        };
        triggers.put(key(l, type), wrapper);
        manager.requestTriggerSensor(wrapper, s);
    }

    public synchronized void cancelTriggerSensor(AmapTriggerEventListener l, int type) {
        TriggerEventListener wrapper = triggers.remove(key(l, type));
        Sensor s = manager.getDefaultSensor(type);
        if (wrapper != null && s != null) manager.cancelTriggerSensor(wrapper, s);
    }

    private static String key(Object l, int type) {
        return System.identityHashCode(l) + ":" + type;
    }
}

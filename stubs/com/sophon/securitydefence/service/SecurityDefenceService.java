// Stand-in for the security-defence SDK (a device/server SDK): the service. Loading asks the app's network
// delegate for the model and config and loads when both came (error 1002 otherwise); while started
// it keeps every feed it is given (GPS, order, behaviour, sensors, audio, speech) and records each
// through the app's log delegate, so the app's log sink gets its reports.
package com.sophon.securitydefence.service;

import com.sophon.securitydefence.bean.GpsInfo;
import com.sophon.securitydefence.bean.OrderInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SecurityDefenceService {
    private static final SecurityDefenceService INSTANCE = new SecurityDefenceService();
    private SecurityDefenceConfig config;
    private volatile boolean loaded;
    private volatile boolean started;
    /** Every feed taken while started: kind, then its fields. */
    public final List<String> feeds = new ArrayList<>();
    public volatile String loadedConfig;
    public volatile String loadedModelPath;

    public static SecurityDefenceService getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "1.0.0";
    }

    public void asyncLoad(final SecurityDefenceConfig defenceConfig) {
        config = defenceConfig;
        new Thread(() -> defenceConfig.delegate.network.requestModelAndConfig(new HashMap<>(), (cfg, modelPath) -> {
            if (cfg == null || cfg.isEmpty() || modelPath == null || modelPath.isEmpty()) {
                defenceConfig.delegate.callback.onError(1002, "model or config missing");
                return;
            }
            loadedConfig = cfg;
            loadedModelPath = modelPath;
            loaded = true;
            defenceConfig.delegate.callback.onLoad();
        }), "securitydefence-load").start();
    }

    public void start() {
        if (!loaded) {
            if (config != null) config.delegate.callback.onError(1001, "not loaded");
            return;
        }
        started = true;
        config.delegate.callback.onStart();
    }

    public void stop() {
        if (!started) return;
        started = false;
        config.delegate.callback.onStop();
    }

    public void putGPSData(GpsInfo gps) {
        take("gps", "lat", gps.latitude, "lon", gps.longitude, "speed", gps.speed);
    }

    public void putOrderInfo(OrderInfo order, long timestamp) {
        take("order", "orderId", order.orderId, "state", order.orderState);
    }

    public void putBehaviorEvent(int type, String params, long timestamp) {
        take("behavior", "type", type);
    }

    public void putIMUACC(float[] v, long timestamp) {
        take("acc", "x", v[0], "y", v[1], "z", v[2]);
    }

    public void putIMUGyr(float[] v, long timestamp) {
        take("gyr", "x", v[0], "y", v[1], "z", v[2]);
    }

    public void putIMUMag(float[] v, long timestamp) {
        take("mag", "x", v[0], "y", v[1], "z", v[2]);
    }

    public void putAudioData(short[] samples, int length, long startTs, long endTs, int segment) {
        take("audio", "samples", length, "segment", segment);
    }

    public void putASRSampleData(short[] samples, int length, long startTs, long endTs, int segment, String recordId, JSONObject info) {
        take("asrSample", "samples", length, "segment", segment, "recordId", recordId);
    }

    public void putASRResult(String dataId, String result, long ts) {
        take("asrResult", "dataId", dataId, "result", result);
    }

    private void take(String kind, Object... fields) {
        if (!started) return;
        HashMap<String, String> props = new HashMap<>();
        StringBuilder line = new StringBuilder(kind);
        for (int i = 0; i < fields.length; i += 2) {
            props.put(String.valueOf(fields[i]), String.valueOf(fields[i + 1]));
            line.append(' ').append(fields[i]).append('=').append(fields[i + 1]);
        }
        synchronized (feeds) {
            feeds.add(line.toString());
        }
        config.delegate.log.record("securitydefence." + kind, props);
    }
}

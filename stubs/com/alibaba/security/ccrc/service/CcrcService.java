// Stand-in for the content-risk (CRO) audio SDK (a device/server SDK): a scene's service. Activating needs prepare and a
// context; each checked sample's local speech check result is the sample's loudness class
// ("silence" or "voice", from its RMS), told to the callback and as an event to the app's listener.
package com.alibaba.security.ccrc.service;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.interfaces.OnCcrcCallback;
import com.alibaba.security.ccrc.model.InitResult;
import com.alibaba.security.wukong.model.CCRCRiskSample;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CcrcService {
    private static final Map<String, CcrcService> services = new HashMap<>();
    public final String scene;
    private boolean prepared;
    private boolean encrypt = true;
    private volatile Config active;
    private OnCcrcCallback callback;
    /** The samples checked, in order. */
    public final List<CCRCRiskSample> detected = new ArrayList<>();

    private CcrcService(String scene) {
        this.scene = scene;
    }

    public static synchronized CcrcService getService(String scene) {
        CcrcService s = services.get(scene);
        if (s == null) {
            s = new CcrcService(scene);
            services.put(scene, s);
        }
        return s;
    }

    public void enableRiskEncrypt(boolean enable) {
        encrypt = enable;
    }

    public void prepare() {
        prepared = true;
    }

    public boolean isActivate() {
        return active != null;
    }

    public void activate(Config config, OnCcrcCallback cb) {
        callback = cb;
        if (!prepared || CcrcContext.context == null) {
            cb.onInit(InitState.INIT_FAIL, new InitResult(config.pid, "not prepared"));
            return;
        }
        InitState state = active != null && active.pid.equals(config.pid) ? InitState.INITED : InitState.INIT_SUCCESS;
        active = config;
        cb.onInit(state, new InitResult(config.pid, "ok"));
    }

    public void deActivate() {
        active = null;
    }

    public void detect(CCRCRiskSample sample) {
        Config c = active;
        if (c == null) return;
        synchronized (detected) {
            detected.add(sample);
        }
        double sum = 0;
        for (short s : sample.pcm) sum += (double) s * s;
        double rms = sample.pcm.length == 0 ? 0 : Math.sqrt(sum / sample.pcm.length);
        String asr = rms < 500 ? "silence" : "voice";
        CcrcDetectResult result = new CcrcDetectResult(sample.dataId, asr);
        if (callback != null) callback.onDetectResult(result);
        if (CcrcContext.listener != null) {
            try {
                JSONObject ccrc = new JSONObject()
                        .put("dataId", sample.dataId)
                        .put("pid", c.pid)
                        .put("extras", new JSONObject().put("ts", sample.ts))
                        .put("localCroAsr", new JSONObject().put("asr_res", new JSONObject().put("result", asr)));
                String context = new JSONObject().put("ccrcResults", ccrc).toString();
                CcrcContext.listener.onEvent(new JSONObject().put("scene", scene).put("context", context).toString());
            } catch (Exception ignored) {
            }
        }
    }

    public static class Config {
        public final String pid;

        Config(String pid) {
            this.pid = pid;
        }

        public static class Builder {
            private String pid;

            public Builder setPid(String pid) {
                this.pid = pid;
                return this;
            }

            public Config build() {
                return new Config(pid);
            }
        }
    }
}

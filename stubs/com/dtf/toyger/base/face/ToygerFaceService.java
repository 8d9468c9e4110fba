package com.dtf.toyger.base.face;

import android.content.Context;

import com.dtf.toyger.base.algorithm.TGDepthFrame;
import com.dtf.toyger.base.algorithm.TGFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the DTF face SDK's toyger face engine (a device engine). It judges each camera frame
 * it is given by the mean brightness of its Y plane: a frame between DARK and BRIGHT counts as a
 * usable face frame (state 0, hasFace), a darker one is state 2, a brighter one state 3. Each
 * judgement goes to the callback as a face state. After GOOD_FRAMES usable frames in a row it hands
 * over the last one as the capture result (elementContent, then the blob), and after NO_FACE_LIMIT
 * unusable frames in a row it ends with error -4 (errSubCode "noFace"). It keeps its config and the
 * native states it is told so a run can read them back.
 */
public class ToygerFaceService {
    public static final int DARK = 40, BRIGHT = 220, GOOD_FRAMES = 3, NO_FACE_LIMIT = 10;
    public ToygerFaceCallback callback;
    public final Map<String, Object> config = new HashMap<>();
    public final List<String> nativeStates = new ArrayList<>();
    public String collectInfoSig;
    private int good, bad;
    private boolean done;

    public boolean init(Context context, boolean unused, ToygerFaceCallback callback) {
        this.callback = callback;
        return context != null && callback != null;
    }

    public boolean config(Map<String, Object> config) {
        this.config.putAll(config);
        return true;
    }

    public void processImage(List<TGFrame> frames, TGDepthFrame depth) {
        if (done || frames == null || frames.isEmpty()) {
            return;
        }
        TGFrame frame = frames.get(0);
        long sum = 0;
        int n = Math.min(frame.data.length, frame.width * frame.height);
        for (int i = 0; i < n; i++) {
            sum += frame.data[i] & 0xff;
        }
        long mean = n == 0 ? 0 : sum / n;
        ToygerFaceState state = new ToygerFaceState();
        ToygerFaceAttr attr = new ToygerFaceAttr();
        attr.hasFace = mean >= DARK && mean <= BRIGHT;
        state.messageCode = state.staticMessage = attr.hasFace ? 0 : (mean < DARK ? 2 : 3);
        callback.a(state, attr, null);
        if (attr.hasFace) {
            bad = 0;
            if (++good >= GOOD_FRAMES) {
                done = true;
                Map<String, Object> result = new HashMap<>();
                result.put("elementContent", frame.data);
                result.put("elementContentAttr", attr);
                callback.a(result);
                callback.a(0, frame.data, ("{\"brightness\":" + mean + "}").getBytes(), false);
            }
        } else {
            good = 0;
            if (++bad >= NO_FACE_LIMIT) {
                done = true;
                Map<String, Object> params = new HashMap<>();
                params.put("errSubCode", "noFace");
                callback.a(-4, params);
            }
        }
    }

    public void updateNativeState(int code, String value) {
        nativeStates.add(code + ":" + value);
    }

    public void updateCollectInfoSig(String sig) {
        collectInfoSig = sig;
    }

    public void reset() {
        good = bad = 0;
        done = false;
    }

    public void release() {
        done = true;
        callback = null;
    }
}

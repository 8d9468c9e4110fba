package com.megvii.lv5.sdk.manager;

import android.app.Activity;
import android.hardware.Camera;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Megvii liveness SDK's manager (a device/server SDK): a pre-detect that checks the
 * biz token, then the front camera's preview frames decide. Three frames in a row with a lit,
 * textured picture pass; three dark or flat ones fail; a frame arriving after the Activity was
 * finished counts as the user leaving. Keeps the config, camera and frame count for a run to read.
 */
public class MegLiveManager {
    public static final int SUCCESS = 1000;
    public static final int LIVENESS_FAILURE = 1001;
    public static final int USER_CANCEL = 1002;
    public static final int INVALID_BIZ_TOKEN = 1003;
    private static final int FRAMES_NEEDED = 3;

    private static MegLiveManager instance;

    public MegLiveDetectConfig config;
    public Camera camera;
    public int frames;
    private int good;
    private int bad;

    public static synchronized MegLiveManager getInstance() {
        if (instance == null) {
            instance = new MegLiveManager();
        }
        return instance;
    }

    public void startDetect(Activity activity, MegLiveDetectConfig config, MegLiveDetectListener listener) {
        this.config = config;
        frames = good = bad = 0;
        if (config.bizToken == null || config.bizToken.isEmpty()) {
            listener.onPreDetectFinish(INVALID_BIZ_TOKEN, "INVALID_BIZ_TOKEN");
            return;
        }
        listener.onPreDetectFinish(SUCCESS, "SUCCESS");
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        camera.setPreviewCallback((data, cam) -> onFrame(activity, data, cam, listener));
        camera.startPreview();
    }

    private void onFrame(Activity activity, byte[] data, Camera cam, MegLiveDetectListener listener) {
        frames++;
        if (activity.isFinishing()) {
            finish(cam, listener, USER_CANCEL, "USER_CANCEL", 0);
            return;
        }
        // The luma plane of an NV21 frame is its first two thirds.
        int n = data.length * 2 / 3;
        double sum = 0;
        double sq = 0;
        for (int i = 0; i < n; i++) {
            int y = data[i] & 0xff;
            sum += y;
            sq += y * y;
        }
        double mean = n > 0 ? sum / n : 0;
        double deviation = n > 0 ? Math.sqrt(Math.max(0, sq / n - mean * mean)) : 0;
        if (mean >= 40 && mean <= 220 && deviation >= 12) {
            good++;
            bad = 0;
        } else {
            bad++;
            good = 0;
        }
        if (good >= FRAMES_NEEDED) {
            finish(cam, listener, SUCCESS, "SUCCESS", mean);
        } else if (bad >= FRAMES_NEEDED) {
            finish(cam, listener, LIVENESS_FAILURE, "LIVENESS_FAILURE", mean);
        }
    }

    private void finish(Camera cam, MegLiveDetectListener listener, int code, String msg, double luma) {
        cam.setPreviewCallback(null);
        cam.stopPreview();
        cam.release();
        JSONObject extra = new JSONObject();
        try {
            extra.put("frames", frames);
            extra.put("luma", Math.round(luma));
        } catch (JSONException ignored) {
        }
        listener.onDetectFinish(code, msg, extra.toString());
    }
}

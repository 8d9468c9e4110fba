package com.tencent.face;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Stand-in for the Tencent face verification SDK (device camera + vendor server): started with the
 * app's licence, face id and report URL on a camera ("back", else the front one), its preview frames
 * decide. Three frames in a row with a lit, textured picture pass; three dark or flat ones fail; a
 * frame arriving after the Activity was finished counts as the user leaving. Keeps what it was
 * started with and the camera for a run to read.
 */
public class FaceSdk {
    public static final int SUCCESS = 0;
    public static final int LIVENESS_FAILURE = 1;
    public static final int USER_CANCEL = 2;
    private static final int FRAMES_NEEDED = 3;

    private static FaceSdk instance;

    public String licence;
    public String faceId;
    public String reportUrl;
    public Camera camera;
    private int good;
    private int bad;

    /** The SDK's answer: its code and message. */
    public interface Listener {
        void onResult(int code, String message);
    }

    public static synchronized FaceSdk getInstance() {
        if (instance == null) {
            instance = new FaceSdk();
        }
        return instance;
    }

    public void startVerify(Activity activity, String licence, String faceId, String reportUrl, String cameraType, Listener listener) {
        this.licence = licence;
        this.faceId = faceId;
        this.reportUrl = reportUrl;
        good = bad = 0;
        camera = Camera.open("back".equals(cameraType) ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        camera.setPreviewCallback((data, cam) -> onFrame(activity, data, cam, listener));
        camera.startPreview();
    }

    private void onFrame(Activity activity, byte[] data, Camera cam, Listener listener) {
        if (activity.isFinishing()) {
            finish(cam, listener, USER_CANCEL, "user cancelled");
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
            finish(cam, listener, SUCCESS, "success");
        } else if (bad >= FRAMES_NEEDED) {
            finish(cam, listener, LIVENESS_FAILURE, "no live face (luma " + Math.round(mean) + ")");
        }
    }

    private static void finish(Camera cam, Listener listener, int code, String message) {
        cam.setPreviewCallback(null);
        cam.stopPreview();
        cam.release();
        listener.onResult(code, message);
    }
}

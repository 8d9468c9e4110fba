/*
 * Starts a face verification from an activity with the chosen camera and licence settings, and
 * reports through ResultCallback2.
 */
package unnamed;

import android.app.Activity;

/**
 * A face verification module started with the app's licence settings (FaceVerifyConfig).
 */
public interface FaceVerifier {
    void startFaceVerify(Activity activity, String cameraType, FaceVerifyConfig config, ResultCallback2 callback);
}

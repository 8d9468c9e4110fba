/*
 * Starts face verification for a business token from an activity; results arrive on the
 * FaceVerifyCallback.
 */
package unnamed;

import android.app.Activity;

/**
 * Face verification service: FaceVerifyProvider registers it, MegviiFaceServiceImpl does the work.
 */
public interface FaceVerifyApi {
    void startFaceVerify(Activity activity, String bizToken, FaceVerifyCallback callback);
}

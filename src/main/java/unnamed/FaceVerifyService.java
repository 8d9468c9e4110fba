/*
 * Starts the liveness verification for a camera type, and reports through ResultCallback2.
 */
package unnamed;

/**
 * The liveness (Tencent) face verification service: FaceVerifyServiceImpl registers it.
 */
public interface FaceVerifyService {
    void startFaceVerification(String cameraType, ResultCallback2 callback);
}

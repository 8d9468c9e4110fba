package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;

import java.nio.ByteBuffer;

/**
 * Stand-in for the DTF face SDK's camera (a device): opens on an android.hardware.Camera, hands
 * each preview frame the camera gives to the CameraCallback as a PreviewFrame, and answers the
 * camera's size, rotation and mirroring. No depth camera: depth size 0, colour points map as they are.
 */
public class CameraProvider {
    public final Camera camera;
    public final boolean front;
    public int viewRotation;
    public boolean locked;

    public CameraProvider(Camera camera, boolean front) {
        this.camera = camera;
        this.front = front;
    }

    public void start(final CameraCallback callback) {
        camera.setPreviewCallback((data, cam) -> callback.onPreviewFrame(
                new PreviewFrame(ByteBuffer.wrap(data), getColorWidth(), getColorHeight(), viewRotation)));
        camera.startPreview();
        callback.onStart();
    }

    public Camera getCamera() { return camera; }
    public CameraParams getCameraParams() { return null; }
    public int getCameraViewRotation() { return viewRotation; }
    public int getColorWidth() { return camera.getParameters().getPreviewSize().width; }
    public int getColorHeight() { return camera.getParameters().getPreviewSize().height; }
    public int getDepthWidth() { return 0; }
    public int getDepthHeight() { return 0; }
    public Rect getROI() { return new Rect(0, 0, getColorWidth(), getColorHeight()); }
    public boolean isMirror() { return front; }
    public PointF colorToDepth(PointF point) { return point; }

    public void lockCameraWhiteBalanceAndExposure() {
        Camera.Parameters p = camera.getParameters();
        p.setAutoWhiteBalanceLock(true);
        p.setAutoExposureLock(true);
        camera.setParameters(p);
        locked = true;
    }
}

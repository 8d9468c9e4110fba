/*
 * Owns one android.hardware.Camera whose preview is drawn onto a SurfaceTexture. openCamera opens
 * or reuses the device, marks it ready, picks the preview and picture sizes nearest the size asked
 * for in the given CameraConfig, and applies the parameters. After that, startPreview acts only
 * while a camera is held, and autoFocus and requestPreviewFrame also need previewing. A focus size
 * asked for before the camera is ready is held as pending and replayed on the first open.
 * stopCamera ends the preview and detaches the handlers, and closeCamera releases the device.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;

import java.io.IOException;
import java.util.List;

public class CameraManager2 {

    public boolean cameraReady;
    public Camera camera;
    public boolean previewing;
    public PreviewMonitor previewMonitor;
    /**
     * Passed unchanged to SdkConfig.openCamera when no camera is held yet.
     */
    public int cameraId = -1;
    public final ScreenResolution resolutionManager;
    public final AutoFocusHandler autoFocusCallback;
    public final PreviewCallbackHandler previewCallback;
    public Rect focusArea;
    /**
     * Size selection in findPreviewSize and findPictureSize reads cameraConfig's requested size,
     * not these fields; changing them only calls applyFocusArea.
     */
    public int requestedWidth = 0;
    public int requestedHeight = 0;
    public int previewWidth = 720;
    public int previewHeight = 1280;
    /**
     * Focus size stored by setFocusPoint while the camera is not ready; openCamera replays it when
     * both values are positive and then zeroes them.
     */
    public int pendingFocusX;
    public int pendingFocusY;
    public CameraConfig cameraConfig;

    public CameraManager2(Context context) {
        this.resolutionManager = new ScreenResolution(context);
        this.previewCallback = new PreviewCallbackHandler();
        this.autoFocusCallback = new AutoFocusHandler();
    }

    /**
     * Keeps only sizes whose height is under half the width and picks the one with the smallest
     * sum of width and height differences from cameraConfig's requested size; an exact match stops
     * the scan, and a tie keeps the earlier size. Example: requested 2000x900, candidates 1280x720
     * (ratio 0.5625, skipped), 1920x864 (distance 80+36=116) and 2340x1080 (distance 340+180=520)
     * gives 1920x864. cameraConfig must already be set, which openCamera does before calling this.
     */
    public final Camera.Size findPreviewSize(List<Camera.Size> sizeList) {
        Camera.Size target = null;
        int distance = Integer.MAX_VALUE;

        for (Camera.Size size : sizeList) {

            if (size.height * 1.0 / size.width * 1.0 < 0.5) {
                int currentDistance = Math.abs(size.width - cameraConfig.requestedWidth) + Math.abs(size.height - cameraConfig.requestedHeight);

                if (currentDistance == 0) {
                    target = size;
                    break;
                } else if (distance > currentDistance) {
                    distance = currentDistance;
                    target = size;
                }
            }
        }

        // When no size is narrow enough, falls back to the nearest size of any shape; an empty
        // list still yields null.
        if (target == null) {
            target = findPictureSize(sizeList);
        }

        return target;
    }

    /**
     * Same nearest-size rule as findPreviewSize without the shape filter, so an empty list returns
     * null.
     */
    public final Camera.Size findPictureSize(List<Camera.Size> sizeList) {
        Camera.Size target = null;
        int distance = Integer.MAX_VALUE;

        for (Camera.Size size : sizeList) {
            int currentDistance = Math.abs(size.width - cameraConfig.requestedWidth) + Math.abs(size.height - cameraConfig.requestedHeight);

            if (currentDistance == 0) {
                target = size;
                break;
            } else if (distance > currentDistance) {
                distance = currentDistance;
                target = size;
            }
        }

        return target;
    }

    /**
     * x and y are the width and height of a focus rectangle centred on the screen, each capped at
     * the screen size. Example: on a 1080x1920 screen, x=400 and y=300 give left (1080-400)/2=340
     * and top (1920-300)/2=810, so Rect(340, 810, 740, 1110).
     */
    public synchronized void setFocusPoint(int x, int y) {
        if (cameraReady) {
            Point screenSize = resolutionManager.getScreenResolution();
            int width = screenSize.x;
            int height = screenSize.y;

            if (x > width) {
                x = width;
            }
            if (y > height) {
                y = height;
            }

            int x2 = (width - x) / 2;
            int y2 = (height - y) / 2;

            this.focusArea = new Rect(
                    x2,
                    y2,
                    x2 + x,
                    y2 + y
            );
        } else {
            // Before openCamera marks the camera ready the size is only stored, and a later call
            // overwrites it.
            pendingFocusX = x;
            pendingFocusY = y;
        }
    }

    /**
     * Returns at once until the camera is ready and a focus area exists.
     */
    public final void applyFocusArea() {
        if (!cameraReady || this.focusArea == null) {
            return;
        }

        int x2 = this.focusArea.left;
        int y2 = this.focusArea.top;
        int width = this.focusArea.width();
        int height = this.focusArea.height();

        this.focusArea.left = x2;
        this.focusArea.top = y2;

        this.focusArea.right = x2 + width;
        this.focusArea.bottom = y2 + height;
    }

    public synchronized void startPreview() {
        if (camera != null) {
            try {
                camera.startPreview();
                // previewing turns true only after startPreview returns without throwing, and that
                // flag gates autoFocus and requestPreviewFrame.
                previewing = true;
                this.previewMonitor = new PreviewMonitor(camera);
            } catch (Exception e) {
                Logger5.logError(e);
            }
        }
    }

    public void autoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            // The handler and message are stored on the callback before autoFocus starts, so the
            // result goes to this caller's handler.
            autoFocusCallback.setHandler(handler, message);

            try {
                camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
                Logger5.logError(e);
            }
        }
    }

    public synchronized void setRequestedWidth(int width) {
        if (this.requestedWidth == width) {
            return;
        }
        this.requestedWidth = width;
        applyFocusArea();
    }

    public synchronized void setRequestedHeight(int height) {
        if (this.requestedHeight == height) {
            return;
        }

        this.requestedHeight = height;
        applyFocusArea();
    }

    public synchronized void setPreviewHeight(int height) {
        if (this.previewHeight == height) {
            return;
        }

        this.previewHeight = height;
        applyFocusArea();
    }

    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (this.camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            // A one-shot callback delivers a single frame, so each further frame needs another
            // call.
            this.camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized void setPreviewWidth(int width) {
        if (this.previewWidth == width) {
            return;
        }

        this.previewWidth = width;
        applyFocusArea();
    }

    public synchronized void openCamera(SurfaceTexture surfaceTexture, CameraConfig cameraConfig) throws IOException {
        // An open camera is reused and only a missing one is opened; a null result from
        // SdkConfig.openCamera becomes an IOException before the camera is stored or marked ready.
        Camera camera = this.camera;
        this.previewCallback.reset();
        this.cameraConfig = cameraConfig;

        if (camera == null) {
            camera = SdkConfig.openCamera(cameraId);
            if (camera == null) {
                throw new IOException();
            }
            this.camera = camera;
        }

        // This block runs only while cameraReady is false: it hands the camera to
        // resolutionManager and replays a pending focus size, which setFocusPoint can now turn
        // into a rectangle because cameraReady is already true.
        if (!cameraReady) {
            cameraReady = true;
            resolutionManager.setCamera(camera);

            if (pendingFocusX > 0 && pendingFocusY > 0) {
                setFocusPoint(pendingFocusX, pendingFocusY);
                pendingFocusX = 0;
                pendingFocusY = 0;
            }
        }

        camera.setPreviewTexture(surfaceTexture);

        // Rotates the displayed preview by 90 degrees clockwise.
        camera.setDisplayOrientation(90);

        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);

        List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
        Camera.Size previewSize = findPreviewSize(previewSizeList);
        if (previewSize == null) {
        } else {
            // The chosen preview size is written back into cameraConfig so the caller sees the
            // size actually used; when no size is found, the camera keeps its current preview
            // size.
            cameraConfig.previewWidth = previewSize.width;
            cameraConfig.previewHeight = previewSize.height;
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }

        List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
        Camera.Size pictureSize2 = findPictureSize(pictureSizeList);
        if (pictureSize2 != null) {
            parameters.setPictureSize(pictureSize2.width, pictureSize2.height);
        }

        camera.setParameters(parameters);

        // Snapshot of the parameters just set; if applyParameters throws, the camera's current
        // parameters are overwritten from this snapshot and set again, and applyParameters is
        // retried with true, a second failure being only logged.
        String flatten = parameters.flatten();
        try {
            resolutionManager.applyParameters(camera, false);
        } catch (RuntimeException re1) {
            if (flatten != null) {
                parameters = camera.getParameters();
                parameters.unflatten(flatten);

                try {
                    camera.setParameters(parameters);
                    resolutionManager.applyParameters(camera, true);
                } catch (RuntimeException re2) {
                    Logger5.logError(re2);
                }
            }
        }

    }

    public synchronized void stopCamera() {
        // The monitor is stopped and dropped even when no preview is running.
        if (this.previewMonitor != null) {
            this.previewMonitor.stop();
            this.previewMonitor = null;
        }

        if (this.camera != null && previewing) {
            previewing = false;
            this.camera.stopPreview();
            // Both callbacks lose their handler and message once the preview stops.
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
        }
    }

    public synchronized void closeCamera() {
        if (this.camera != null) {

            if (previewCallback != null) {
                // The preview callback is detached before release; afterwards camera is null, so
                // startPreview, autoFocus, requestPreviewFrame and stopCamera do nothing until
                // openCamera runs again.
                previewCallback.detach(camera);
            }

            this.camera.release();
            this.camera = null;
            previewing = false;
            this.focusArea = null;
        }

    }

}

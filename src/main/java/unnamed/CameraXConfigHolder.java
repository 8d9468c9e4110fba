/*
 * Supplies one fixed CameraXConfig through the CameraXConfig.Provider interface, passing it to
 * CameraX.o0o0o on every request before returning it.
 */
package unnamed;

import androidx.camera.core.CameraX;
import androidx.camera.core.CameraXConfig;

public final class CameraXConfigHolder implements CameraXConfig.Provider {
    public final CameraXConfig config;

    public CameraXConfigHolder(CameraXConfig cameraXConfig) {
        this.config = cameraXConfig;
    }

    @Override
    public final CameraXConfig getCameraXConfig() {
        CameraXConfig config = this.config;
        CameraX.o0o0o(config);
        return config;
    }
}

/*
 * Fixed ClientConfig for the driver client: type "driver", advance SCTX init on, route line width
 * 36, dark mode on and background location on.
 */
package unnamed;

public class DriverConfig implements ClientConfig {
    @Override
    public String getClientType() {
        return "driver";
    }

    @Override
    public boolean isEnableAdvanceInitSCTX() {
        return true;
    }

    @Override
    public int getRouteLineWidth() {
        return 36;
    }

    @Override
    public boolean isDarkMode() {
        return true;
    }

    @Override
    public boolean isLocateInBackground() {
        return true;
    }
}

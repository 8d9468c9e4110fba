/*
 * Read-only accessors for client-wide settings: client type, route line width, dark mode and
 * background location.
 */
package unnamed;

/**
 * The client's fixed settings (driver client: DriverConfig).
 */
public interface ClientConfig {
    String getClientType();

    boolean isEnableAdvanceInitSCTX();

    int getRouteLineWidth();

    boolean isDarkMode();

    boolean isLocateInBackground();
}

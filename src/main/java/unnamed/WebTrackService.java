/*
 * A contract only. The four event methods share one event, action, code and message shape.
 * Location reports take every value as a string, coordinates and time included, and carry the
 * driver id themselves besides updateDriverId.
 */
package unnamed;

/**
 * Tracking of app events (event, action, code, message) and of the driver's location reports.
 */
public interface WebTrackService {
    void track(String event, String action, String code, String message);

    void trackEvent(String event, String action, String code, String message);

    void trackResult(String event, String action, String code, String message);

    void reportError(String event, String action, String code, String message);

    void updateDriverId(String driverId);

    void reportLocation(String driverId, String currentTime, String latitude, String longitude,
                        String locationName, String cityCode, String locationSourceName);

    void reportCurrentTrace(String driverId, String currentTime, String latitude, String longitude);
}

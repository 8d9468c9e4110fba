package unnamed;

/**
 * Tracking of app events: (event, action, code, message).
 */
public interface WebTrackService {
    void track(String event, String action, String code, String message);

    void trackEvent(String event, String action, String code, String message);

    void trackResult(String event, String action, String code, String message);

    void reportError(String event, String action, String code, String message);
}

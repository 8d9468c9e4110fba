package unnamed;

/**
 * Provisional: the tracking service, only the member the face service calls.
 */
public interface WebTrackService {
    void trackResult(String event, String type, String code, String message);
}

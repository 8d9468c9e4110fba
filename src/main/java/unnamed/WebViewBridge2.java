package unnamed;

import java.util.Map;

/**
 * Provisional (issue 8 builds WebViewBridge2): the members TtsPlaybackManager calls.
 */
public interface WebViewBridge2 {
    void sendToRouter(String router, String message);

    void sendEvent(String event, Map<String, String> params);
}

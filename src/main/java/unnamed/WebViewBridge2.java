package unnamed;

import java.util.Map;

/**
 * Messages to the page scripts (JsBridge): to a router, a module's message, an event with fields.
 */
public interface WebViewBridge2 {
    void sendToRouter(String router, String message);

    void sendEvent(String event, Map<String, String> params);

    void sendMessage(String module, String message);
}

package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to run (by NetworkClient, as any HttpRequest): URL, headers, priority, channel and
 * retry count.
 */
public class BaseRequest extends HttpRequest {
    public String requestUrl;
    public final Map<String, String> headers = new HashMap<>();
    public int priority;
    public int channel;
    public int maxRetryCount = 0;

    public String getUrl() {
        return requestUrl;
    }

    @Override
    public String getURL() {
        return requestUrl;
    }

    @Override
    public Map<String, String> getRequestHead() {
        return headers;
    }

    public void setUrl(String url) {
        this.requestUrl = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getContentType() {
        return null;
    }
}

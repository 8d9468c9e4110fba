/*
 * Describes one outgoing HTTP call as plain mutable state that a builder fills and a client reads
 * through the HttpRequest overrides. The URL that is sent comes from getURL, which joins
 * requestUrl with the extra query held in baseUrl. The headers and params maps are fixed objects
 * that the setters merge into rather than replace, so earlier values stay unless the same key is
 * set again.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to run (by NetworkClient, as any HttpRequest): URL, headers, priority, channel and
 * retry count. RequestBuilder also gives it a query (setBaseUrl: the query its params make, put
 * after the URL), params, a timeout, and how RequestExecutor runs it and reads the answer.
 */
public class BaseRequest extends HttpRequest {
    public String requestUrl;
    public final Map<String, String> headers = new HashMap<>();
    public int priority;
    public int channel;
    public int maxRetryCount = 0;
    public String baseUrl;
    public final Map<String, String> params = new HashMap<>();
    /** 0 default, 1 simple, 2 OkHttp (RequestExecutor.execute). */
    public int requestMode;
    public ResponseType responseType;

    public String getUrl() {
        return requestUrl;
    }

    @Override
    public String getURL() {
        // With no extra query, or no URL to add it to, the stored URL is used unchanged, so getURL
        // can return null.
        if (baseUrl == null || baseUrl.isEmpty() || requestUrl == null) {
            return requestUrl;
        }
        // The joiner depends on whether a query already exists: "/p" with "b=2" gives "/p?b=2",
        // and "/p?a=1" gives "/p?a=1&b=2".
        return requestUrl + (requestUrl.contains("?") ? "&" : "?") + baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    public void addParams(Map<String, String> params) {
        this.params.putAll(params);
    }

    public void setTimeout(int timeout) {
        // One value sets both the read timeout and the connect timeout.
        setSoTimeout(timeout);
        setConnectionTimeout(timeout);
    }

    public void setRetryCount(int retryCount) {
        this.maxRetryCount = retryCount;
    }

    public int getRequestMode() {
        return requestMode;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    /** The answer's body as text. */
    public Response<String> parseResponse(RawResponse response) {
        // A missing body stays null instead of becoming an empty string.
        return new Response<>(response.mResults == null ? null : new String(response.mResults, StandardCharsets.UTF_8));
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

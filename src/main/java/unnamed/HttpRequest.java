/*
 * Base request whose defaults are GET, 30-second timeouts and no params, headers or body.
 * Subclasses override the getters to supply these, and getMethod switches to POST whenever
 * getEntityBytes returns non-null.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

/**
 * A request for NetworkClient: URL, method, timeouts, and the query params, headers and body a
 * subclass gives. A request with a body is sent as POST.
 */
public class HttpRequest {
    public Uri uri;
    public String method = "GET";
    /**
     * In milliseconds, like connectionTimeout, so 30000 is 30 seconds.
     */
    public int soTimeout = 30000;
    public int connectionTimeout = 30000;

    public HttpRequest() {
    }

    public HttpRequest(Uri uri, String method) {
        this.uri = uri;
        this.method = method;
    }

    public void setSoTimeout(int timeout) {
        this.soTimeout = timeout;
    }

    public void setConnectionTimeout(int timeout) {
        this.connectionTimeout = timeout;
    }

    /** The SDK the request belongs to, for logs. */
    public String getSDKName() {
        return "";
    }

    public String getURL() {
        // Null when no URI has been set.
        return uri != null ? uri.toString() : null;
    }

    public String getMethod() {
        // Calls getEntityBytes, so a subclass that builds its body there does that work again on
        // every call.
        return getEntityBytes() != null ? "POST" : method;
    }

    public byte[] getEntityBytes() {
        return null;
    }

    public Map<String, String> getParams() {
        return null;
    }

    public Map<String, String> getRequestHead() {
        return null;
    }
}

/*
 * Immutable record of a finished response. It holds either the whole body in memory or, for a body
 * stored elsewhere, only that body's length. Header lookup ignores case, and the content length
 * prefers the Content-Length header.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One finished HTTP exchange as a response reads it: status, headers and the body's bytes.
 */
public class NetworkConnection {
    private final int statusCode;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    /**
     * -1 means unknown; only the length constructor sets another value.
     */
    private long length = -1;

    public NetworkConnection(int statusCode, Map<String, List<String>> headers, byte[] body) {
        this.statusCode = statusCode;
        // Null headers become an empty map, so lookups need no null check.
        this.headers = headers != null ? headers : Collections.<String, List<String>>emptyMap();
        this.body = body;
    }

    /** A body saved elsewhere (a downloaded file): its length. */
    public NetworkConnection(int statusCode, Map<String, List<String>> headers, long length) {
        this(statusCode, headers, (byte[]) null);
        this.length = length;
    }

    public InputStream getInputStream() {
        // Returns a new stream on each call, so the body can be read more than once. It is null
        // when only a length is known.
        return body != null ? new ByteArrayInputStream(body) : null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getHeader(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // Skips a null key and empty value lists, and returns the first value of the first key
            // that matches.
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    public long getContentLength() {
        String header = getHeader("Content-Length");
        if (header != null) {
            try {
                // For example, a header of " 512 " gives 512; a value that cannot be parsed falls
                // through to the stored size.
                return Long.parseLong(header.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        // Without a usable header, the size is the body array's length, or else the stored length,
        // which is -1 when unknown.
        return body != null ? body.length : length;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}

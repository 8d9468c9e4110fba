/*
 * Immutable holder of a server answer's status code, header map and body bytes. All three are kept
 * exactly as passed in, with no copying.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/** A server answer as bytes, with its status and headers. */
public class RawResponse {
    public final int statusCode;
    /**
     * Each header name maps to all of its values.
     */
    public final Map<String, List<String>> headers;
    public final byte[] mResults;

    public RawResponse(int statusCode, Map<String, List<String>> headers, byte[] results) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.mResults = results;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

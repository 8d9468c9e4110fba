/*
 * Bundles a response's input stream, status code and header map. The constructor rejects a null
 * stream but stores the status code and headers as given, so headers may be null.
 */
package unnamed;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class StreamResponse {

    public InputStream inputStream;
    public int statusCode = 0;
    public Map<String, List<String>> headers;

    public StreamResponse(InputStream inputStream, int statusCode, Map<String, List<String>> headers) {
        if (inputStream == null) {
            throw new IllegalArgumentException("inputStream may not be null");
        }
        this.inputStream = inputStream;
        this.statusCode = statusCode;
        this.headers = headers;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}

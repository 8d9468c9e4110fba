/*
 * Wraps a network connection as a response whose parsed value is the body text; getCode only
 * forwards the status the base class reads from that connection.
 */
package unnamed;

/**
 * The answer to a request or download of the network service: status, headers and body text.
 */
public class DownloadResponse extends NetworkResponse<String> {

    public DownloadResponse(NetworkConnection connection) {
        setConnection(connection);
    }

    @Override
    public String parse() {
        return getString();
    }

    /** The HTTP status, or -1 when no answer came. */
    public int getCode() {
        return getStatusCode();
    }
}

/*
 * Holds an HTTP handshake status and headers for Handshakedata readers.
 */
package unnamed;

import java.util.Map;
import java.util.TreeMap;

/** The server's answer to the opening handshake: status and header fields. */
public class ServerHandshake implements Handshakedata {
    public final int httpStatus;
    public final String httpStatusMessage;
    /**
     * Keys ignore case: "Content-Type" and "content-type" are one field, and a later put replaces
     * the value.
     */
    private final Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public ServerHandshake(int httpStatus, String httpStatusMessage) {
        this.httpStatus = httpStatus;
        this.httpStatusMessage = httpStatusMessage;
    }

    public void put(String name, String value) {
        fields.put(name, value);
    }

    @Override
    public String getFieldValue(String name) {
        String value = fields.get(name);
        // A missing field reads as an empty string, never null.
        return value == null ? "" : value;
    }
}

/*
 * Gives read access to a handshake's fields, looked up by field name.
 */
package unnamed;

/** The fields of a handshake. */
public interface Handshakedata {
    String getFieldValue(String name);
}

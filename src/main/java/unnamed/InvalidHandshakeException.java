/*
 * Checked, message-only exception for a handshake that is refused.
 */
package unnamed;

/** A handshake the other side can't accept. */
public class InvalidHandshakeException extends Exception {
    public InvalidHandshakeException(String message) {
        super(message);
    }
}

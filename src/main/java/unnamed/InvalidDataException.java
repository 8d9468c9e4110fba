/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package unnamed;

/** A frame that breaks the protocol (StateMachine read/write). */
public class InvalidDataException extends Exception {
    public InvalidDataException(String message) {
        super(message);
    }
}

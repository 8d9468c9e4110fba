/*
 * Checked exception that carries only a message string and no cause.
 */
package unnamed;

public class PlayerException extends Exception {
    public PlayerException(String message) {
        super(message);
    }
}

/*
 * Checked exception that carries only a message string.
 */
package unnamed;

@SuppressWarnings("serial")
public class MediaException extends Exception {

    public MediaException(String message) {
        super(message);
    }

}

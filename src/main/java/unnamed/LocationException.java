/*
 * Checked exception that pairs a message with the Exception that caused it.
 */
package unnamed;

public class LocationException extends Exception {

    public LocationException(String msg, Exception cause) {
        super(msg, cause);
    }
}

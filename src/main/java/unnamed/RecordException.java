/*
 * ErrorCodeException for recordings; the code and the message go straight to the base class.
 */
package unnamed;

/**
 * A recording failure with its error code.
 */
public class RecordException extends ErrorCodeException {
    public RecordException(int errorCode, String message) {
        super(errorCode, message);
    }
}

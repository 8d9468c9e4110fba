/*
 * Runtime exception with a fixed text about missing required fields; asInvalidProtoException
 * carries that text into an InvalidProtoException.
 */
package unnamed;

public class UninitializedMessageException extends RuntimeException {

    public UninitializedMessageException(Message message) {
        super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
    }

    public InvalidProtoException asInvalidProtoException() {
        return new InvalidProtoException(getMessage());
    }
}

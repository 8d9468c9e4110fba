/*
 * Immutable value object: the three fields are set once in the constructor and only read
 * afterwards.
 */
package unnamed;

/**
 * The outcome handed to a ResultCallback2: whether it succeeded, and the code and message it came with.
 */
public class CallbackResult {
    private final boolean success;
    /**
     * The code and message are stored as given; nothing ties them to success.
     */
    private final int code;
    private final String message;

    public CallbackResult(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

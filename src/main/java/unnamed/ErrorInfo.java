/*
 * Carries an IM error code and its message as a checked exception; the AIMError constructor copies
 * the SDK's code and developer message.
 */
package unnamed;

import com.alibaba.android.ark.AIMError;

/**
 * An IM error: a code and a message (negative codes are the facade's own checks).
 */
public class ErrorInfo extends Exception {
    public final int code;

    public ErrorInfo(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public ErrorInfo(AIMError error) {
        this(error.code, error.developerMessage);
    }

    @Override
    public String toString() {
        return "ErrorInfo{code=" + code + ", msg=" + getMessage() + "}";
    }
}

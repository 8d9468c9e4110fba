/*
 * Checked exception that carries an integer code along with its message. When its own message is
 * empty and a cause exists, it reports the cause's message. For example, code 5 with an empty
 * message and a cause with message "x" gives getMessage() "x" and toString() "errorCode: 5,
 * errorMsg: x".
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ErrorCodeException extends Exception {
    public final int errorCode;

    public ErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    @Nullable
    public String getMessage() {
        String message = super.getMessage();
        return (!TextUtils.isEmpty(message) || getCause() == null) ? message
                : getCause().getMessage();
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    @NonNull
    public String toString() {
        return "errorCode: " + getErrorCode() + ", errorMsg: " + getMessage();
    }

    /**
     * super(cause) sets the message to cause.toString().
     */
    public ErrorCodeException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }
}

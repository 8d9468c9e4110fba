package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ErrorCodeException extends Exception {
    public final int errorCode;

    public ErrorCodeException(int errorCode, String str) {
        super(str);
        this.errorCode = errorCode;
    }

    /**
     * Falls back to the cause's message when this one is empty and a cause exists; the result may
     * still be null.
     */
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
     * super(th) sets the message to th.toString().
     */
    public ErrorCodeException(int errorCode, Throwable th) {
        super(th);
        this.errorCode = errorCode;
    }
}

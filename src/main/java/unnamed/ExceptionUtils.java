package unnamed;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 异常处理的工具
 */
public class ExceptionUtils {

    /**
     * Rethrows the Error wrapped in an unchecked RuntimeException.
     */
    public static void wrapError(Error error) {
        throw new RuntimeException(error);
    }

    /**
     * Check if the Throwable is an interruption or a network/IO exception.
     * @param error the Throwable to check
     * @return true if the Throwable is an interruption or a network/IO exception.
     */
    public static boolean isIgnorable(Throwable error) {

        // Every network class listed below extends IOException, so the IOException check alone
        // already catches them; the order does not matter.
        if (error instanceof InterruptedException) {
            return true;
        } else if (error instanceof SocketException) {
            return true;
        } else if (error instanceof ConnectException) {
            return true;
        } else if (error instanceof IOException) {
            return true;
        } else if (error instanceof SocketTimeoutException) {
            return true;
        } else if (error instanceof UnknownHostException) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ignorable errors are dropped without a log.
     */
    public static void throwUnlessIgnorable(Throwable error) {
        if (!isIgnorable(error)) {
            throw new RuntimeException(error);
        }
    }
}

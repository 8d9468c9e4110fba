/*
 * Wraps the I/O or argument failure of a request that got no answer as this exception's cause.
 */
package unnamed;

/** A request that got no answer (a NaviException, as RequestExecutor catches it). */
public class NetworkException extends NaviException {
    public NetworkException(Throwable cause) {
        super(cause);
    }
}

/*
 * Static helpers that turn RequestExecutor failures into NaviException reports under the "network"
 * and "request" tags.
 */
package unnamed;

/** RequestExecutor's failures, reported through the app's ErrorReporter. */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    public static void reportError(NaviException e) {
        ErrorReporter.report(e, "network", "request");
    }

    /** The status becomes the error code, the request's URL the message. */
    public static void reportHttpError(NaviException e, BaseRequest request, int statusCode) {
        e.setErrorCode(statusCode);
        e.setErrorMessage(request.getURL());
        reportError(e);
    }

    /**
     * Wraps and reports in one step, returning the wrapped exception so the caller can throw it or
     * pass it on.
     */
    public static NaviException wrapException(Exception e) {
        NaviException error = new NaviException(e);
        reportError(error);
        return error;
    }
}

/*
 * Sends a load error as one webViewError report, with the description and URL merged into one
 * message. Nothing is sent when no ErrorReporter instance exists.
 */
package unnamed;

/** A web page's load error, to the app's error reports. */
public class WebErrorReporter {
    public static void reportError(int errorCode, String description, String url) {
        ErrorReporter reporter = ErrorReporter.getInstance();
        if (reporter != null) {
            reporter.reportError("webViewError", "loadFail", String.valueOf(errorCode),
                    description + " " + url, "webview", "", "");
        }
    }
}

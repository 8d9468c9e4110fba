/*
 * Reports WebView load results to WebTrackService. Every finished page tracks a success event.
 * Load errors from three callbacks (the request-based onReceivedError, onReceivedHttpError and the
 * legacy int-code onReceivedError) all go through reportLoadError. reportLoadError sends them to
 * WebErrorReporter and tracks a failure event.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 统计WebView加载信息
 */
public class LoggingWebViewClient extends WebViewClient {

    public static final String TAG = LoggingWebViewClient.class.getSimpleName();

    /**
     * Tracks a success event with code 0 for every finished page, without checking whether an
     * error was reported for that load.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        WebTrackService webTrackService = ServiceLocator.getService(WebTrackService.class);

        webTrackService.track(
                "webViewSucc",
                "loadSucc",
                "0",
                ""
        );
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // On API 23 and later, the WebViewClient default implementation forwards main-frame errors
        // to the legacy overload, where the SDK check below keeps them from being reported twice.
        super.onReceivedError(view, request, error);

        int errorCode = error.getErrorCode();
        String description = error.getDescription().toString();

        String url = request.getUrl().toString();

        reportLoadError(request.isForMainFrame(), errorCode, description, url);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        int statusCode = errorResponse.getStatusCode();
        String reasonPhrase = errorResponse.getReasonPhrase();

        String url = request.getUrl().toString();

        // HTTP status codes share the errorCode parameter with WebView error codes, so tracking
        // sees values such as 404 alongside the negative WebView codes.
        reportLoadError(request.isForMainFrame(), statusCode, reasonPhrase, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Below API 23 only this overload is called, and every error is treated as main frame
        // because no request is available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            reportLoadError(true, errorCode, description, failingUrl);
        }

    }

    /**
     * A failed favicon.ico request from a subframe is only logged. Every other error, main frame
     * or not, is sent to WebErrorReporter and tracked with the code as text.
     */
    public final void reportLoadError(boolean isForMainFrame, int errorCode, String description, String url) {
        // 非主框架的 favicon.ico 加载失败不作为失败进行统计
        if (!isForMainFrame && url.endsWith("/favicon.ico")) {
            Logger5.logError(TAG, "favicon.ico 请求错误" + errorCode);
            return;
        }

        WebErrorReporter.reportError(errorCode, description, url);

        WebTrackService webTrackService = ServiceLocator.getService(WebTrackService.class);

        webTrackService.track(
                "webViewError",
                "loadFail",
                errorCode + "",
                description
        );
    }
}

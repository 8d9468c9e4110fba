/*
 * Builds a GET request from either a URL string or a Uri, passing the fixed method name to the
 * base request.
 */
package unnamed;

import android.net.Uri;

public class HttpGetRequest extends HttpRequest {
    public static final String METHOD = "GET";

    public HttpGetRequest(String url) {
        super(Uri.parse(url), METHOD);
    }

    public HttpGetRequest(Uri uri) {
        super(uri, METHOD);
    }
}

/*
 * Lowercases only the scheme and host, so those compare regardless of case while the path, query
 * and the rest keep their exact text.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/** URL helpers for the web page's URL policy. */
public class UrlUtils {
    /** The URL trimmed, with its scheme and host in lower case, so it can be prefix-matched. */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return url;
        }
        int hostEnd = url.indexOf(host, scheme.length()) + host.length();
        return scheme.toLowerCase(Locale.ROOT) + url.substring(scheme.length(), hostEnd - host.length())
                + host.toLowerCase(Locale.ROOT) + url.substring(hostEnd);
    }
}

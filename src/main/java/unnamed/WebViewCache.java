/*
 * Remembers, for each loaded URL, the URL its load first started from, so later URLs can be traced
 * back to it. Every access to the map is synchronized on the instance.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A web view's URLs: each loaded URL and the URL it was first asked for. */
public class WebViewCache {
    private final Map<String, String> origins = new HashMap<>();

    public synchronized void recordUrl(String url, String originUrl) {
        // The first origin recorded for a URL wins, and later calls for the same URL change
        // nothing.
        if (!origins.containsKey(url)) {
            origins.put(url, originUrl);
        }
    }

    public void put(String url, String originUrl) {
        recordUrl(url, originUrl);
    }

    /** The URL first asked for that led to this one; the URL itself when unknown. */
    public synchronized String resolveUrl(String url) {
        String origin = origins.get(url);
        return origin == null ? url : origin;
    }

    /** The URL was rewritten to newUrl before loading; newUrl keeps the same origin. */
    public synchronized void updateUrl(String originUrl, String url, String newUrl) {
        // Unlike recordUrl, this overwrites any origin already stored for newUrl.
        origins.put(newUrl, originUrl);
    }
}

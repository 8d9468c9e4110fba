package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the DTF face SDK's download state store: per key, whether a download is still owed (kept in memory). */
public class DownloadStateStore {
    private static final Map<String, Boolean> STATES = new HashMap<>();

    public static synchronized boolean isDownloading(String key, boolean fallback) {
        Boolean v = STATES.get(key);
        return v == null ? fallback : v;
    }

    public static synchronized void setDownloadState(String key, boolean state) {
        STATES.put(key, state);
    }
}

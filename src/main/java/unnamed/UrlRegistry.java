/*
 * A shared thread-safe map from URL to check time that writers and readers use directly.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** URLs the network service found reachable, with the time of the check; a reader takes them out. */
public class UrlRegistry {
    public static final Map<String, Long> urls = new ConcurrentHashMap<>();
}

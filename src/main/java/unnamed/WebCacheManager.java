/*
 * Two synchronized URL sets shared across the app. persist only adds to persisted and release only
 * removes from inMemory, so neither method touches the other set.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The web pages' caches: a page leaving the screen persists its URL's cache (kept for the next
 * visit) and releases it from memory.
 */
public class WebCacheManager {
    public static final Set<String> persisted = Collections.synchronizedSet(new HashSet<>());
    public static final Set<String> inMemory = Collections.synchronizedSet(new HashSet<>());

    public static void persist(String url) {
        persisted.add(url);
    }

    public static void release(String url) {
        inMemory.remove(url);
    }
}

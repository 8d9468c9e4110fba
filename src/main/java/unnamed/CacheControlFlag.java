/*
 * Bit flags that let a caller skip reading from or storing to a cache, with checks that test one
 * bit of an int mask each.
 */
package unnamed;

public enum CacheControlFlag {
    NO_CACHE(1),    // Don't retrieve from cache
    NO_STORE(2);    // Don't store to cache

    public final int value;

    CacheControlFlag(int value) {
        this.value = value;
    }

    public static boolean allowsCache(int flags) {
        return (flags & NO_CACHE.value) == 0;
    }

    public static boolean allowsStore(int flags) {
        return (flags & NO_STORE.value) == 0;
    }
}

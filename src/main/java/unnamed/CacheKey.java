/*
 * Extends BaseData with one method that returns a string cache key.
 */
package unnamed;

public interface CacheKey extends BaseData {
    String getCacheKey();
}

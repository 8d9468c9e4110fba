/*
 * Store keyed by string that reads and removes values directly, and loads them through a callback.
 */
package unnamed;

public interface StorageProvider {
    void removeValue(String key);

    String getValue(String key);

    void loadValue(String key,
                   CacheResultCallback cacheResultCallback);

}

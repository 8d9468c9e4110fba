/*
 * Declares four boolean questions about disk caching as abstract methods and supplies three fixed
 * answers to them as anonymous subclasses held in static fields. Callers pick a policy and query
 * it with a DataSource and, for decode checks, a flag and an EncodeStrategy. No instance keeps
 * state, so one can be reused for any number of queries.
 */
package unnamed;

public abstract class DiskCacheStrategy {
    /**
     * Answers false to every query, whatever the arguments.
     */
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable() {
            return false;
        }

        @Override
        public boolean isResourceCacheable() {
            return false;
        }

        @Override
        public boolean isCachedDecode(boolean z, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }

        @Override
        public boolean isCacheableFrom(DataSource dataSource) {
            return false;
        }
    };
    /**
     * Only the resource side is enabled here: isDataCacheable and isCacheableFrom always return
     * false.
     */
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable() {
            return false;
        }

        @Override
        public boolean isResourceCacheable() {
            return true;
        }

        @Override
        public boolean isCachedDecode(boolean z, DataSource dataSource, EncodeStrategy encodeStrategy) {
            // Caches the resource from any source except the data disk cache or memory cache.
            return !(dataSource == DataSource.DATA_DISK_CACHE || dataSource == DataSource.MEMORY_CACHE);
        }

        @Override
        public boolean isCacheableFrom(DataSource dataSource) {
            return false;
        }
    };
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable() {
            return true;
        }

        @Override
        public boolean isResourceCacheable() {
            return true;
        }

        @Override
        public boolean isCachedDecode(boolean z, DataSource dataSource, EncodeStrategy encodeStrategy) {
            // && binds tighter than ||, so this reads ((z && DATA_DISK_CACHE) || LOCAL) &&
            // TRANSFORMED. For example, z=false with LOCAL and TRANSFORMED gives true, while
            // z=false with DATA_DISK_CACHE gives false.
            return (z && dataSource == DataSource.DATA_DISK_CACHE || dataSource == DataSource.LOCAL) && encodeStrategy == EncodeStrategy.TRANSFORMED;
        }

        @Override
        public boolean isCacheableFrom(DataSource dataSource) {
            // Only REMOTE qualifies, and any other source returns false.
            return dataSource == DataSource.REMOTE;
        }
    };

    public abstract boolean isCachedDecode(boolean z, DataSource dataSource, EncodeStrategy encodeStrategy);

    public abstract boolean isCacheableFrom(DataSource dataSource);

    public abstract boolean isDataCacheable();

    public abstract boolean isResourceCacheable();
}

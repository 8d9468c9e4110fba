/*
 * Builds a disk cache whose directory comes from the app's cache directory, optionally narrowed to
 * a named subfolder. The directory is looked up lazily through a provider passed to DiskCacheBase
 * rather than being computed here.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class DiskCacheFactory extends DiskCacheBase {
    public DiskCacheFactory(final Context context) {
        // 262144000 is 250 × 1024 × 1024, used as the default size together with the default
        // folder name.
        this(context, "image_manager_disk_cache", 262144000L);
    }

    public DiskCacheFactory(final Context context, final String diskCacheName, long diskCacheSize) {
        super(new DiskCacheBase.CacheDirectoryProvider() {
            @Override
            public File getCacheDirectory() {
                File cacheDirectory = context.getCacheDir();
                // getCacheDir can yield null, in which case the provider passes null on instead of
                // building a child path.
                if (cacheDirectory == null) {
                    return null;
                }
                if (diskCacheName != null) {
                    return new File(cacheDirectory, diskCacheName);
                }
                return cacheDirectory;
            }
        }, diskCacheSize);
    }
}

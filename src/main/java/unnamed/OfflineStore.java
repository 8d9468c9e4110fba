/*
 * Static home of the offline-package state: the business name read from AppConfig, and a shared
 * lock. It also keeps a concurrent map of the installs in progress, keyed by file name, which
 * OfflineResource fills and clears. Lookups of installed packages are delegated to LocalVersions.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The H5 offline packages: the business they are asked for, the packages being installed (by file
 * name), and the lock an update holds while it hands packages over.
 */
public final class OfflineStore {
    private static final Lock LOCK = new ReentrantLock();
    private static final Map<String, OfflineResource> RESOURCES = new ConcurrentHashMap<>();

    private OfflineStore() {
    }

    public static String getAppBusiness() {
        // Empty when the key is not set.
        return AppConfig.INSTANCE.getString("appBusiness", "");
    }

    public static Lock getLock() {
        return LOCK;
    }

    public static Map<String, OfflineResource> getResources() {
        return RESOURCES;
    }

    /** The installed package with that id, null when none is. */
    public static SourceData findResource(int h5Id) {
        return LocalVersions.getInstance().findById(h5Id);
    }

    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // For example, a URL whose path ends in /pkg/a.zip gives "a.zip"; a URL with no path
        // segment gives its hashCode as a decimal string. URLs ending in the same segment share
        // one name.
        return name == null ? String.valueOf(url.hashCode()) : name;
    }
}

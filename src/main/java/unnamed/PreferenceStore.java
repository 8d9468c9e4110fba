/*
 * Process-wide singleton over the "preference" config store, fetched on first use and fetched
 * again on reload. Route logs are kept as a string set under "routes". Each change copies the set,
 * edits the copy and writes it back, all under the instance lock, so two concurrent saves do not
 * lose each other's entries.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's preferences store ("preference"), read again when the app comes to the front, and the
 * route logs waiting to be uploaded.
 */
public class PreferenceStore {
    private static final PreferenceStore instance = new PreferenceStore();
    private ConfigStore store;

    public static PreferenceStore getInstance() {
        return instance;
    }

    public synchronized void reload() {
        // Replaces the cached store with whatever the locator returns now, and later calls use the
        // new one.
        store = ServiceLocator.getService(KeyValueStore3.class).get("preference");
    }

    private synchronized ConfigStore store() {
        if (store == null) {
            reload();
        }
        return store;
    }

    public synchronized void saveRoute(String routeJson) {
        // The copy means the stored set is never changed in place. It keeps insertion order and
        // merges duplicates, so saving the same JSON twice leaves one entry.
        Set<String> routes = new LinkedHashSet<>(store().getStringSet("routes", new LinkedHashSet<>()));
        routes.add(routeJson);
        store().edit().putStringSet("routes", routes).apply();
    }

    public synchronized void removeRoute(String routeJson) {
        Set<String> routes = new LinkedHashSet<>(store().getStringSet("routes", new LinkedHashSet<>()));
        // Removing a route that is not held still writes the unchanged set back.
        routes.remove(routeJson);
        store().edit().putStringSet("routes", routes).apply();
    }
}

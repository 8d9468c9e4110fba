/*
 * Singleton that tracks shown popups in insertion order, keyed by path, so a second show for the
 * same path replaces the first view; the data argument of onPopupShow is not kept.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The popup AJX pages showing now, by path; dismissAll closes every one of them.
 */
public class AjxPopupRegistry {
    private static final AjxPopupRegistry instance = new AjxPopupRegistry();
    public final Map<String, Object> showing = new LinkedHashMap<>();

    public static AjxPopupRegistry getInstance() {
        return instance;
    }

    public synchronized void onPopupShow(String path, Object view, Object data) {
        showing.put(path, view);
    }

    public synchronized void onPopupClose(String path, Object view) {
        showing.remove(path);
    }

    public void dismissAll() {
        synchronized (this) {
            showing.clear();
        }
        // The map is cleared under the lock, but AjxPopupManager is called after the lock is
        // released, so code it runs can call back into this registry without waiting on it.
        if (AjxPopupManager.getInstance() != null) {
            AjxPopupManager.getInstance().keepOnly(null);
        }
    }
}

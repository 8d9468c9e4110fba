/*
 * Process-wide flag that onAjxShow sets and nothing clears, telling whether the AJX main page has
 * shown.
 */
package unnamed;

/**
 * The state of the AJX main page: whether it has shown yet.
 */
public class AjxManager {
    private static final AjxManager instance = new AjxManager();
    /**
     * Volatile so a reader on another thread sees the change without a lock.
     */
    private volatile boolean shown;

    public static AjxManager getInstance() {
        return instance;
    }

    public void onAjxShow() {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }
}

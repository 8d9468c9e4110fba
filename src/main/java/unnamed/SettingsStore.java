/*
 * Eagerly created single instance holding a user id, session token and ready flag as plain fields;
 * only isReady and setListener are synchronized.
 */
package unnamed;

public class SettingsStore {
    public String userId = null;
    public String sessionToken = null;
    public boolean ready = false;

    public static SettingsStore instance = new SettingsStore();

    public static SettingsStore getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Accepts a listener but stores and calls nothing.
     */
    public synchronized void setListener(EventListener listener) {
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}

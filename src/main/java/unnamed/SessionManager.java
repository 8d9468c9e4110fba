/*
 * One shared holder of the current app and session keys; refresh overwrites both, and volatile
 * makes each new value visible across threads.
 */
package unnamed;

/** The session of the AJX engine: which app key it runs under, refreshed when the engine starts. */
public final class SessionManager {
    public static final SessionManager INSTANCE = new SessionManager();
    public volatile String appKey;
    public volatile String sessionKey;

    public void refresh(String appKey, String sessionKey) {
        this.appKey = appKey;
        this.sessionKey = sessionKey;
    }
}

/*
 * Two hooks: one asks for a session check, the other reports readiness.
 */
package unnamed;

/** Told when a session check is due and when the session is ready. */
public interface SessionCallback {
    void checkSession();

    void onReady();
}

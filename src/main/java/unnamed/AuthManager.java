/*
 * Singleton fan-out: listeners join through registerListener, and the package-private methods call
 * each listener in turn on the caller's thread.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands IM sign-in events (status, connection, logout, errors) to the registered listeners.
 */
public final class AuthManager {
    private static final AuthManager INSTANCE = new AuthManager();
    /**
     * The copy-on-write set ignores duplicate registrations. Because each loop iterates a
     * snapshot, a listener may register while an event is being delivered.
     */
    private final CopyOnWriteArraySet<AuthListener> listeners = new CopyOnWriteArraySet<>();

    public interface AuthListener {
        void onStatusChanged(ImStatus status);

        void onError(ErrorInfo error);

        void onConnected();

        void onLogout(String reason);
    }

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(AuthListener listener) {
        listeners.add(listener);
    }

    void statusChanged(ImStatus status) {
        for (AuthListener l : listeners) l.onStatusChanged(status);
    }

    void connected() {
        for (AuthListener l : listeners) l.onConnected();
    }

    void error(ErrorInfo error) {
        for (AuthListener l : listeners) l.onError(error);
    }

    void logout(String reason) {
        for (AuthListener l : listeners) l.onLogout(reason);
    }
}

/*
 * Two callbacks, both given the session id: one when a call session starts and one when it ends.
 */
package unnamed;

/**
 * Told when an in-app call session starts and ends.
 */
public interface PhoneCallListener {
    void onActivated(String sessionId);

    void onDeactivated(String sessionId);
}

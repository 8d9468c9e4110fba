/*
 * Listener with two notifications, one on start and one on close.
 */
package unnamed;

public interface StartCallback {

    void onStarted();

    void onClosed();

}

/*
 * Callback receiving a call-state code together with a phone number string.
 */
package unnamed;

public interface CallStateCallback {
    void onStateChanged(int state, String phoneNumber);
}

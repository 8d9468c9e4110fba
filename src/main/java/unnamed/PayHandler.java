/*
 * Single-method callback reporting whether the pay service handled an intent.
 */
package unnamed;

/** Told by the pay service whether WeChat's callback intent was handled, so its Activity can close. */
public interface PayHandler {
    void onHandled(boolean handled);
}

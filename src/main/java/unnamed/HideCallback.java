/*
 * Reports a hide request's outcome: success, or an error description.
 */
package unnamed;

/** Result of hiding a conversation. */
public interface HideCallback {
    void onSuccess();

    void onError(ErrorInfo error);
}

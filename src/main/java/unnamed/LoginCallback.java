/*
 * Callback pair: onSuccess carries no data, and onError carries an ErrorInfo.
 */
package unnamed;

/** Result of an IM login or logout. */
public interface LoginCallback {
    void onSuccess();

    void onError(ErrorInfo error);
}

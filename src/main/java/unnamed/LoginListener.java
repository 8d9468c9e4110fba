/*
 * Receives the outcome of a login; a failure comes with a CallbackResult marked non-null.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface LoginListener {

    void onLoginSuccess();

    void onLoginFailure(@NonNull CallbackResult result);
}

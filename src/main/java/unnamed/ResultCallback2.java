/*
 * Callback interface that receives one non-null CallbackResult.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ResultCallback2 {

    void onResult(@NonNull CallbackResult callbackResult);
}

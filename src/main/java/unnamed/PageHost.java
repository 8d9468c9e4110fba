/*
 * Contract for a page container: lifecycle calls, readiness, an untyped data object and non-null
 * contexts.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public interface PageHost {
    void release();

    void finish();

    boolean isReady();

    Object getData();

    @NonNull
    Context getContext();

    @NonNull
    Context getApplication();
}

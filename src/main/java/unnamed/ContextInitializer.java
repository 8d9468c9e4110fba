package unnamed;

import android.content.Context;

/**
 * Performs setup work that needs an Android Context.
 */
public interface ContextInitializer {
    void initialize(Context context);
}

package unnamed;

import android.content.Context;

/**
 * Performs setup work that needs an Android Context.
 */
public interface ContextInitializer {
    void initialize(Context context);

    /** Attaches the CRO manager to the app (the SDK bridge's init). */
    static void initialize(AppContext app) {
        CroManager.getInstance().attach(app, new CroHost(app).moduleSet());
    }
}

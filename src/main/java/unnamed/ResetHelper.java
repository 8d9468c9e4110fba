/*
 * Both checks answer false until init has stored a context. After that they read their flags from
 * AppConfig.INSTANCE, each defaulting to false when absent. The stored context is only tested for
 * null.
 */
package unnamed;

import android.content.Context;

/**
 * Whether the app's bundles must go back to the ones in the assets: set by the app config
 * ("ajxResetToAssets"; "ajxResetCustomBase" for a custom base directory), read at engine start.
 */
public final class ResetHelper {
    private static Context context;

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private ResetHelper() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static boolean shouldReset() {
        return context != null && AppConfig.INSTANCE.getBoolean("ajxResetToAssets", false);
    }

    public static boolean shouldResetCustomBase() {
        return context != null && AppConfig.INSTANCE.getBoolean("ajxResetCustomBase", false);
    }
}

/*
 * Passes AppConfig's app name for the activity to the package-private SplashDialog constructor.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Builds the splash's privacy consent panel for the app.
 */
public class SplashDialogFactory {
    public static SplashDialog create(Activity activity, ViewGroup root, AppConfig config, SplashDialog.SplashDialogListener listener) {
        return new SplashDialog(activity, root, config.getAppName(activity), listener);
    }
}

/*
 * Keeps a restart-pending flag in private preferences and relaunches the app's launch activity,
 * clearing the flag first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Whether an applied patch waits for the app to restart, and the restart itself (the launcher
 * activity again, in a new task).
 */
public class RestartHelper {
    private static RestartHelper instance;
    private final SharedPreferences preferences;

    private RestartHelper(Context context) {
        preferences = context.getSharedPreferences("restart_helper", Context.MODE_PRIVATE);
    }

    /**
     * Creates one instance lazily from the application context, so the singleton holds no
     * Activity; later calls ignore their context argument.
     */
    public static synchronized RestartHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RestartHelper(context.getApplicationContext());
        }
        return instance;
    }

    public boolean needsRestart() {
        return preferences.getBoolean("need_restart", false);
    }

    public void setNeedsRestart(boolean need) {
        // commit writes synchronously, so the flag is stored before this returns, even if the
        // process ends soon after.
        preferences.edit().putBoolean("need_restart", need).commit();
    }

    public static void restart(Activity activity) {
        // The flag is cleared before the launch and stays cleared even when the package has no
        // launch intent and nothing starts.
        getInstance(activity).setNeedsRestart(false);
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}

/*
 * Decides once, early in the activity's life, whether this start is a duplicate launcher start,
 * and finishes the activity when it is. Later callbacks read the public interrupted flag instead
 * of deciding again.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Stops a second start of the main activity: a launcher start on top of the app's running task
 * (not the task's root) is finished, and the activity's callbacks then skip their work.
 */
public class StartupGuard {
    private final Activity activity;
    public boolean interrupted = false;

    public StartupGuard(Activity activity) {
        this.activity = activity;
    }

    public boolean shouldInterrupt() {
        Intent intent = activity.getIntent();
        // All four conditions must hold. For example, a launcher tap that lands on a task where
        // this activity is not the root gives true, while a tap that starts a fresh task gives
        // false.
        interrupted = !activity.isTaskRoot() && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
        if (interrupted) {
            activity.finish();
        }
        return interrupted;
    }
}

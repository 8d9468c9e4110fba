/*
 * Static holders. The Application is held strongly, while the top and map activities are held only
 * weakly, so they can still be collected once they are gone.
 */
package com.valdevia.global;

import android.app.Activity;
import android.app.Application;


import java.lang.ref.WeakReference;

/**
 * The running Application, the activity on top and the main activity, for code that has no context of its own.
 */
public class AMapAppGlobal {
    private static Application application;
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public static Activity getTopActivity() {
        // Null before setActivity is called, after setActivity(null), or once the activity has
        // been collected.
        return topActivity.get();
    }

    private static WeakReference<Activity> newMapActivity = new WeakReference<>(null);

    public static void setNewMapActivity(Activity activity) {
        newMapActivity = new WeakReference<>(activity);
    }

    /** The map Activity, typed as the caller needs it (NewMapActivity, or an interface it implements). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T getNewMapActivity() {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment rather than here. Returns null in the same cases as getTopActivity.
        return (T) newMapActivity.get();
    }
}

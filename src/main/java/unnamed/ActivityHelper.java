package unnamed;

import android.app.Activity;

/**
 * Static wrappers forwarding activity registration and unregistration to the
 * ActivityLifecycleManager singleton.
 */
public class ActivityHelper {

    /**
     * 注册一个 Activity
     * @param activity activity
     */
    public static void registerActivity(Activity activity) {
        ActivityLifecycleManager.getInstance().registerActivity(activity);
    }

    /**
     * 反注册一个 Activity
     * @param activity activity
     */
    public static void unregisterActivity(Activity activity) {
        ActivityLifecycleManager.getInstance().unregisterActivity(activity);
    }
}

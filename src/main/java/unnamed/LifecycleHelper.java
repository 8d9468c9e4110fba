/*
 * Sends an "appLifecycle" event through the JsBridge singleton, with "ajxShow" or "resume" as its
 * payload.
 */
package unnamed;

/**
 * Tells the page scripts when the main page has shown and when the app comes back to the front.
 */
public class LifecycleHelper {
    public static void onAjxShow() {
        JsBridge.getInstance().sendEvent("appLifecycle", "ajxShow");
    }

    public static void onResume() {
        JsBridge.getInstance().sendEvent("appLifecycle", "resume");
    }
}

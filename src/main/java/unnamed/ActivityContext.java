/*
 * Gathers what a component's view hooks need from one activity: the app context, the activity, its
 * layer manager and the saved-state bundle, all fixed at construction. getActivity fulfils
 * ActivityTracker, and getConfig reads through to the app context.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity a component's view hooks run in, with its layers (splash only) and saved state.
 */
public class ActivityContext implements ActivityTracker {
    public final AppContext appContext;
    public final Activity activity;
    public final LayerManager2 layerManager;
    public final Bundle savedInstanceState;

    public ActivityContext(AppContext appContext, Activity activity, LayerManager2 layerManager, Bundle savedInstanceState) {
        this.appContext = appContext;
        this.activity = activity;
        this.layerManager = layerManager;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /** The layers views are found in (the splash's; null for the main view). */
    public LayerManager2 getViewFinder() {
        return layerManager;
    }

    /**
     * Asks the app context on each call, so it returns whatever config that context holds at the
     * time.
     */
    public AppConfig getConfig() {
        return appContext.getConfig();
    }
}

/*
 * Lifecycle contract each app component implements, in three groups: app-wide events (create,
 * privacy agreement, foreground and background, memory pressure, terminate, configuration change),
 * splash-activity hooks, and main-view hooks that follow the activity from create to destroy, plus
 * new intents, activity results and permission answers. The splash and main-view create hooks
 * receive an ActivityTracker to reach the activity. onComponentAction carries an action string and
 * an argument bundle together with a component.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A component of the app: ComponentDispatcher hands it the app's and the main view's lifecycle.
 */
public interface AdvertisedComponentB {
    /** True when the component also runs in processes other than the main one. */
    boolean multiPartProcess();

    void onAppCreate(AppContext appContext);

    void onAgreePrivacy();

    void onAppForeground();

    void onAppBackground();

    void onLowMemory();

    void onTrimMemory(int level);

    void onTerminate();

    void onConfigurationChanged(Configuration newConfig);

    void onComponentAction(AdvertisedComponentB component, String action, Bundle args);

    void onSplashCreate(ActivityTracker activityTracker);

    boolean onSplashBackPressed();

    void onSplashDestroy();

    void onMainViewCreate(ActivityTracker activityTracker);

    void onMainViewStart();

    void onMainViewResume();

    void onMainViewPause();

    void onMainViewStop();

    void onMainViewDestroy();

    boolean onMainViewBackPressed();

    void onMainViewNewIntent(Intent intent);

    void onMainViewResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

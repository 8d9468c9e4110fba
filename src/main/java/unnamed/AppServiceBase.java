/*
 * Abstract base that implements every AdvertisedComponentB hook as a no-op, so a component
 * overrides only the hooks it needs. Only two hooks keep state: onAppCreate stores the app context
 * and onMainViewCreate stores the main view's tracker. A subclass that overrides either must call
 * super, or that field stays null. The boolean hooks return false, meaning the component is not
 * multi-part and does not consume back presses.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Base of the app's components: keeps the app context and ignores every hook it does not override.
 */
public abstract class AppServiceBase implements AdvertisedComponentB {
    /**
     * Null until onAppCreate runs; subclasses read it in later hooks.
     */
    protected AppContext mAppContext;
    /** The main view's activity, from onMainViewCreate. */
    protected ActivityTracker mActivityContext;

    @Override
    public boolean multiPartProcess() {
        return false;
    }

    @Override
    public void onAppCreate(AppContext appContext) {
        mAppContext = appContext;
    }

    @Override
    public void onAgreePrivacy() {
    }

    @Override
    public void onAppForeground() {
    }

    @Override
    public void onAppBackground() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onComponentAction(AdvertisedComponentB component, String action, Bundle args) {
    }

    @Override
    public void onSplashCreate(ActivityTracker activityTracker) {
    }

    /**
     * False reports the splash back press as not handled by this component.
     */
    @Override
    public boolean onSplashBackPressed() {
        return false;
    }

    @Override
    public void onSplashDestroy() {
    }

    @Override
    public void onMainViewCreate(ActivityTracker activityTracker) {
        mActivityContext = activityTracker;
    }

    @Override
    public void onMainViewStart() {
    }

    @Override
    public void onMainViewResume() {
    }

    @Override
    public void onMainViewPause() {
    }

    @Override
    public void onMainViewStop() {
    }

    @Override
    public void onMainViewDestroy() {
    }

    /**
     * False reports the main view's back press as not handled, the same as for the splash.
     */
    @Override
    public boolean onMainViewBackPressed() {
        return false;
    }

    @Override
    public void onMainViewNewIntent(Intent intent) {
    }

    @Override
    public void onMainViewResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

/*
 * Answers app-level queries for an AppInfoProvider using an app context and an activity tracker.
 * Both are taken once, at construction, from the AppInitContext held by the ServiceLocator. Most
 * getters read a string from the context's config by a fixed key. Others return the Application,
 * its package name, the config's debug flag or the device's network state. Logging looks up the
 * LogService on every call instead of keeping a reference.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.autonavi.utils.device.NetworkUtil;

public class AppInfoImpl implements AppInfoProvider {

    public final AppContext appContext;
    public final ActivityTracker activityTracker;

    /**
     * The locator must already hold an AppInitContext when this runs, since its result is used
     * without a null check. Both final fields come from that one lookup, so later changes to the
     * locator do not reach this instance.
     */
    public AppInfoImpl() {
        AppInitContext appInitContext = ServiceLocator.get(AppInitContext.class);
        this.appContext = appInitContext.getAppInfo();
        this.activityTracker = appInitContext.getLocationConfig();
    }

    @Override
    public String getDic() {
        return appContext.getConfig().getValue("eid");
    }

    @Override
    public String getWechatId() {
        return appContext.getConfig().getValue("wetchatId");
    }

    @Override
    public String getEnv() {
        return appContext.getConfig().getValue("env");
    }

    @Override
    public String getPackageName() {
        return appContext.getApplication().getPackageName();
    }

    @Override
    public boolean isDebug() {
        return appContext.getConfig().isDebugMode();
    }

    @Override
    public boolean isInternetConnected() {
        return NetworkUtil.isNetworkConnected(appContext.getApplication());
    }

    @Override
    public void logInfo(String message) {
        // The service is fetched on each call, so a LogService registered after construction is
        // still used.
        ServiceLocator.get(LogService.class).info(message);
    }

    @Override
    public void logError(String message) {
        ServiceLocator.get(LogService.class).error(message);
    }

    @Override
    public Application getApplication() {
        return appContext.getApplication();
    }

    @Override
    public Activity getActivity() {
        return activityTracker.getActivity();
    }

    @Override
    public String getDdShareId() {
        return appContext.getConfig().getValue("ddShareId");
    }
}

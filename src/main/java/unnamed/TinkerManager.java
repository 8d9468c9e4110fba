/*
 * Static entry point for Tinker hot-patching. It registers one default crash handler and installs
 * Tinker once, with the app's load and patch reporters, a patch listener, the result service and
 * an upgrade patch. It also switches patch retry on or off. The retry switch uses the stored
 * ApplicationLike, which must first be set through setApplicationLike, because installTinker uses
 * its own argument and does not store it.
 */
package unnamed;

import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

import tinker.ApplicationLike;
import tinker.service.SampleResultService;

public class TinkerManager {
    public static ApplicationLike applicationLike;
    public static boolean installed = false;
    public static CrashHandler uncaughtHandler;

    public static void initUncaughtExceptionHandler() {
        // Only the first call creates and registers the handler; later calls keep the existing
        // one.
        if (uncaughtHandler == null) {
            uncaughtHandler = new CrashHandler();
            Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
        }
    }


    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void setApplicationLike(ApplicationLike applicationLike) {
        TinkerManager.applicationLike = applicationLike;
    }

    public static void installTinker(ApplicationLike appLike) {
        if (installed) {
            TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }
        TinkerInstaller.install(appLike,
            new AppLoadReporter(appLike.getApplication()),
            new AppPatchReporter(appLike.getApplication()),
            new AppPatchListener(appLike.getApplication()),
                SampleResultService.class,
            new UpgradePatch());
        // Set only after install returns, so an install that throws leaves the flag false and
        // allows another attempt.
        installed = true;
    }

    /**
     * Enables or disables retrying of upgrade patches.
     */
    public static void setRetryEnable2(boolean enable) {
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }
}

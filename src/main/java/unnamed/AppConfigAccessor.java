/*
 * Static shortcuts that fetch the app-wide configuration through the service locator on every call
 * and read one named entry from it, as a colour or a string. This class keeps no copy, so each
 * call reads from whatever context is registered at that moment.
 */
package unnamed;

import androidx.annotation.ColorInt;

public class AppConfigAccessor {

    /**
     * The colour comes back as a packed ARGB int, as the ColorInt annotation marks; the gradient
     * start and end colours below are read the same way.
     */
    @ColorInt
    public static int getBtnColor() {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().getColor("btnColor");
    }

    @ColorInt
    public static int getBtnStartColor() {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().getColor("btnStartColor");
    }

    @ColorInt
    public static int getBtnEndColor() {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().getColor("btnEndColor");
    }

    @ColorInt
    public static int getBtnTextColor() {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().getColor("btnTextColor");
    }

    /**
     * Returns the configuration's default server host, not a dump of the configuration.
     */
    public static String getConfigDump() {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().getDefaultServerHost();
    }

    public static String getAppScheme() {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().getString("appScheme");
    }

    public static String getEid() {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().getString("eid");
    }

    public static String getSdRoot() {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().getString("sdRoot");
    }

    public static String getEnv() {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().getString("env");
    }

    /**
     * The same context is used twice: the active environment it reports picks which environment
     * value the configuration returns.
     */
    public static String getActiveEnvValue() {
        AppContext context = ServiceLocator.getService(AppInitContext.class).getAppInfo();
        return context.getConfig().getEnvValue(context.getActiveEnv());
    }

    public static String getAmapKey() {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().getString("amapKey");
    }
}

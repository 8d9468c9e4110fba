/*
 * Each method reads the switches from AppConfig.INSTANCE on every call and caches nothing, so a
 * changed config takes effect on the next read.
 */
package unnamed;

/**
 * The switches of the bundle update, from the app's config: the least time between two timed
 * checks (ms, "ajxCheckInterval", 10 minutes when unset), the publish id check and report, and
 * rollback (on unless set to false).
 */
public final class UpdateSwitch {
    private UpdateSwitch() {
    }

    public static class Config {
        public long checkInterval;
    }

    private static AppConfig config() {
        return AppConfig.INSTANCE;
    }

    public static Config getConfig() {
        Config result = new Config();
        // The interval is stored as a string. A non-numeric value makes parseLong throw
        // NumberFormatException to the caller.
        result.checkInterval = Long.parseLong(config().getString("ajxCheckInterval", "600000"));
        return result;
    }

    public static boolean isPublishIdCheckEnabled() {
        return config().getBoolean("ajxPublishIdCheck", true);
    }

    public static boolean isPublishReportEnabled() {
        return config().getBoolean("ajxPublishReport", true);
    }

    public static boolean isRollbackEnabled() {
        return config().getBoolean("ajxRollback", true);
    }
}

/*
 * Static access to the default server host of AppConfig.INSTANCE.
 */
package unnamed;

/** The app's own server (the app config's server host). */
public final class ServerConfig {
    private ServerConfig() {
    }

    public static String getHost() {
        return AppConfig.INSTANCE.getDefaultServerHost();
    }
}

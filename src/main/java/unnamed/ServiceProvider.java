/*
 * Exposes the key-value store held by the LoggerManager singleton.
 */
package unnamed;

public class ServiceProvider {

    public static KeyValueStore getService() {
        return LoggerManager.getInstance().getStore();
    }

}

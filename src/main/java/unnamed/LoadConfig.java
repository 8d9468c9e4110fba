/*
 * Mutable load settings, enabled by default, with a one-hour expiry.
 */
package unnamed;

public class LoadConfig {
    public long expireTimeMillis = 1000 * 60 * 60;

    public boolean enabled = true;

    public LoadConfig() {
    }

}

/*
 * Reads the web cookie string for the configured default server host, or gives null when no app
 * context or host is registered.
 */
package unnamed;

import android.webkit.CookieManager;

/** The cookies the app's web views hold for its server. */
public class CookieProvider {
    public static String getCookie() {
        AppInitContext app = ServiceLocator.getService(AppInitContext.class);
        String host = app != null ? app.getAppInfo().getConfig().getDefaultServerHost() : null;
        return host != null ? CookieManager.getInstance().getCookie(host) : null;
    }
}

/*
 * Routes an Intent's data URI to a handler: the app-link handler tries first, and the URI handler
 * runs only if it declines.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class IntentRouter {
    public UriHandler uriHandler;
    public AppLinkHandler appLinkHandler;

    public IntentRouter(Activity host) {
        appLinkHandler = new AppLinkHandler(host);
        uriHandler = new UriHandler(host);
    }

    /**
     * Opaque URIs return false before the scheme test; otherwise the scheme must be supported or
     * equal DeviceInfo.fallbackToken.
     */
    public static boolean isDeepLink(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) return false;
        if (!uri.isHierarchical()) return false;
        return SchemeUtils.isSupportedScheme(uri.getScheme())
                || TextUtils.equals(DeviceInfo.fallbackToken, uri.getScheme());
    }

    public final boolean routeIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) return false;
        // A missing URI or an empty host rejects the intent before either handler sees it.
        if (TextUtils.isEmpty(uri.getHost())) return false;
        boolean handled = false;
        if (appLinkHandler != null) {
            handled = appLinkHandler.handle(intent);
        }
        if (!handled) {
            handled = uriHandler.handle(intent);
        }
        return handled;
    }

    public boolean handleIntent(Intent intent) {
        return routeIntent(intent);
    }

}

/*
 * Static helper that hands a service name and a script path to the Ajx singleton's startService.
 */
package unnamed;

import com.autonavi.minimap.ajx3.Ajx;

/** Starts an AJX JS service (again) under its name. */
public final class JsServiceLauncher {
    private JsServiceLauncher() {
    }

    public static void startService(String name, String path) {
        Ajx.getInstance().startService(name, path);
    }
}

/*
 * Keeps the Activity it was built for in a public field; handle never inspects the intent and
 * always returns false.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * The app declares no AppLink routes here: every intent is left to the next handler.
 */
public class AppLinkHandler {
    public final Activity host;

    public AppLinkHandler(Activity host) {
        this.host = host;
    }

    public boolean handle(Intent intent) {
        return false;
    }
}

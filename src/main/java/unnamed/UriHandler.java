/*
 * Keeps the activity it was made for in host. handle never looks at the intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * The app declares no Uri routes here: every intent is left to the next handler.
 */
public class UriHandler {
    public final Activity host;

    public UriHandler(Activity host) {
        this.host = host;
    }

    public boolean handle(Intent intent) {
        return false;
    }
}

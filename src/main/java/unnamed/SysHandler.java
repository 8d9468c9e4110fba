/*
 * Logs the intent's data URI and returns false, telling the caller that nothing handled the
 * intent.
 */
package unnamed;

import android.content.Intent;

/**
 * The last handler: an intent nothing in the app took is only logged.
 */
public class SysHandler {
    public boolean handle(Intent intent) {
        Logger5.info("SysHandler", "unhandled intent " + intent.getData());
        return false;
    }
}

/*
 * Routes hotword intents to the page scripts, reading the singleton bridge at handle time.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Intents from a hotword (owner "hotword") go to the page scripts as a "hotword" event.
 */
public class DefaultHandler {
    public final Activity activity;

    public DefaultHandler(Activity activity) {
        this.activity = activity;
    }

    public static boolean canHandle(Intent intent) {
        return "hotword".equals(intent.getStringExtra("owner"));
    }

    public boolean handle(Intent intent) {
        // An intent without data sends the text "null"; handle always claims the intent.
        JsBridge.getInstance().sendEvent("hotword", String.valueOf(intent.getData()));
        return true;
    }
}

/*
 * Claims only intents whose "owner" extra equals "banner". It sends the intent's data URI as text,
 * or "null" when absent, to JsBridge; every other intent gets false.
 */
package unnamed;

import android.content.Intent;

/**
 * Intents from a banner (owner "banner") go to the page scripts as a "banner" event.
 */
public class BannerHandler {
    public boolean handle(Intent intent) {
        if (!"banner".equals(intent.getStringExtra("owner"))) {
            return false;
        }
        JsBridge.getInstance().sendEvent("banner", String.valueOf(intent.getData()));
        return true;
    }
}

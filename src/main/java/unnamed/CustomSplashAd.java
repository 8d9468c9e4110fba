/*
 * Reuses the single-image splash and wires only the callback's onStart in as the parent's
 * callback.
 */
package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

/** A splash shown like the single-image one that tells the app's callback itself when it ends. */
public class CustomSplashAd extends SingleImageSplashAd {
    public CustomSplashAd(Activity activity, FrameLayout container, VersionInfo adConfig, AdCallback callback) {
        super(activity, container, adConfig, callback::onStart);
    }
}

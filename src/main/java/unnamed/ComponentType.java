/*
 * showSplash resets endCode and builds an AdManager on the layout's activity. The AdManager's end
 * callback stores the code and hides and empties the layout. The ad is then loaded, and the splash
 * for the next launch is requested. Pause and resume go to the manager once it exists, and onReady
 * only sets sessionReady.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The splash-ad component: shows the stored splash operation in the main activity's splash layout
 * and fetches the operation the next launch shows. When the splash is over the layout is cleared.
 */
public class ComponentType extends AppServiceBase implements AdvertisedComponentA, SessionCallback {
    public AdManager adManager;
    /** How the last splash ended (see AdCallback), -1 while one shows. */
    public int endCode = -1;
    public boolean sessionReady;

    @Override
    public void showSplash(FrameLayout splashLayout) {
        endCode = -1;
        // The layout must have been inflated with an Activity context, or this cast throws.
        adManager = new AdManager((Activity) splashLayout.getContext(), splashLayout, code -> {
            endCode = code;
            splashLayout.removeAllViews();
            splashLayout.setVisibility(View.GONE);
        }, this);
        adManager.loadAd();
        SplashCache.getInstance().requestSplash(true);
    }

    @Override
    public void onMainViewPause() {
        // adManager stays null until showSplash runs, so pause and resume before that do nothing.
        if (adManager != null) {
            adManager.pauseCurrentView();
        }
    }

    @Override
    public void onMainViewResume() {
        if (adManager != null) {
            adManager.resumeCurrentView();
        }
    }

    @Override
    public void checkSession() {
    }

    @Override
    public void onReady() {
        sessionReady = true;
    }
}

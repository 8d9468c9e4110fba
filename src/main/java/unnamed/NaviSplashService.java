/*
 * Router-registered singleton service (interface AdvertisedComponentB, priority 200) that records
 * privacy consent when the app is created and drives a PrivacySplashHelper while the splash screen
 * is alive.
 */
package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

@RouterService(interfaces = {AdvertisedComponentB.class}, priority = 200, singleton = true)
public class NaviSplashService extends AppServiceBase {

    public PrivacySplashHelper splashHelper;

    @Override
    public void onAppCreate(AppContext appContext) {
        super.onAppCreate(appContext);
        boolean isAgree = PrivacySplashHelper.isAgreePrivacy();
        // Publishes the consent flag in the app config under "isAgreePrivacy" for other code to
        // read.
        appContext.getConfig().put("isAgreePrivacy", isAgree);
    }

    @Override
    public void onSplashCreate(ActivityTracker activityTracker) {
        super.onSplashCreate(activityTracker);
        // A new helper is built for each splash creation and dropped in onSplashDestroy.
        splashHelper = new PrivacySplashHelper(mAppContext);
        splashHelper.init(activityTracker);
    }

    @Override
    public boolean onSplashBackPressed() {
        // Requires onSplashCreate to have run and onSplashDestroy not yet; outside that window
        // splashHelper is null.
        return splashHelper.handleBackPressed();
    }

    @Override
    public void onSplashDestroy() {
        super.onSplashDestroy();
        splashHelper = null;
    }
}

/*
 * A router-registered singleton that forwards location reports and tracking events to a
 * ReportEngine. init creates the engine. It runs at app creation when the stored isAgreePrivacy
 * flag is true, or later when privacy consent arrives. Until then, driver-id updates, location
 * reports and tracked events are dropped through the volatile initialized flag. The four tracking
 * methods differ only in the type string passed to the engine.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.valdevia.router.interfaces.annotation.RouterService;

@RouterService(interfaces = {WebTrackService.class, AdvertisedComponentB.class}, priority = 1210, singleton = true)
public class SdkServiceImpl extends AppServiceBase implements WebTrackService {
    public ReportEngine engine;
    // This flag is volatile, so a thread that sees it set to true also sees the engine written
    // before it.
    public volatile boolean initialized = false;

    @Override
    public void updateDriverId(String driverId) {
        if(!initialized)
            return;
        engine.setDriverId(driverId);
    }

    // The engine is created and attached before the flag is set, so no caller can reach an engine
    // that is not yet attached.
    public final void init() {
        engine = new ReportEngine();
        engine.attach(mAppContext);
        initialized = true;
    }

    @Override
    public void reportLocation(@NonNull String driverId,
                               @NonNull String currentTime,
                               @NonNull String latitude,
                               @NonNull String longitude,
                               String locationName,
                               String cityCode,
                               String locationSourceName) {
        if(!initialized)
            return;
        engine.reportLocation(driverId, currentTime, latitude, longitude, locationName, cityCode, locationSourceName);
    }

    @Override
    public void track(String event, String action, String code, String message) {
        // Calls from track, trackEvent, trackResult and reportError are told apart only by this
        // first argument.
        trackAs("track", event, action, code, message);
    }

    @Override
    public void trackEvent(String event, String action, String code, String message) {
        trackAs("event", event, action, code, message);
    }

    @Override
    public void trackResult(String event, String action, String code, String message) {
        trackAs("result", event, action, code, message);
    }

    @Override
    public void reportError(String event, String action, String code, String message) {
        trackAs("error", event, action, code, message);
    }

    // Like location reports, events tracked before init are dropped.
    private void trackAs(String type, String event, String action, String code, String message) {
        if (initialized) {
            engine.track(type, event, action, code, message);
        }
    }

    @Override
    public void onAgreePrivacy() {
        super.onAgreePrivacy();
        init();
    }

    @Override
    public void onAppCreate(AppContext appContext) {
        super.onAppCreate(appContext);
        // A missing key counts as no consent, which leaves the service uninitialized until
        // onAgreePrivacy runs.
        Boolean agreePrivacy = mAppContext.getConfig().getBoolean("isAgreePrivacy", false);
        if(agreePrivacy){
            init();
        }
    }

    @Override
    public void onComponentAction(AdvertisedComponentB component, String action, Bundle args) {
        super.onComponentAction(component, action, args);
    }

    @Override
    public void reportCurrentTrace(@NonNull String driverId,
                                   @NonNull String currentTime,
                                   @NonNull String latitude,
                                   @NonNull String longitude) {
        PageManager pageManager = ServiceLocator.getService(PageManager.class);
        Page currentPage = pageManager.getCurrentPage();
        // Passes a fixed location name and source, with the current page's trace id in the
        // cityCode position, or an empty string when no page is current.
        reportLocation(driverId,currentTime,latitude,longitude,"mobile", currentPage != null ? currentPage.getTraceId() : "","leopard-yycx-driver");
    }
}

/*
 * Router-registered singleton service that builds the navigation map view and fronts the
 * navigation service for the rest of the app. createMapView obtains the navigation service, relays
 * its location updates to locationListeners, sets up the map UI and marker clicks, and creates the
 * location overlay registered with LocationService2. initMapView calls it only while no map view
 * exists, and adds the result to the container given earlier through setContainer. The navigation
 * calls that read the naviService field do nothing until the map view has been created, while
 * getVersion and the location-manager calls fetch the service directly. Main-view lifecycle events
 * are forwarded to the map view and the overlay controller.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.business.sctx.ModuleDiyNavi;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NaviMapController是导航过程中使用的地图类；MapProvider是用来控制地图的
 * 高德提供的服务类：处理导航操作： IAMapNaviService
 */
@RouterService(interfaces = {MapProvider.class, LocationService3.class, AdvertisedComponentB.class}, priority = 800,
        singleton = true)
public class NaviMapController extends AppServiceBase implements MapProvider, LocationService3 {

    // Null until initMapView runs; every method here that uses it checks for null first.
    @Nullable
    public NaviViewHolder mapView;//地图View容器
    // Assigned in createMapView; the navigation wrappers below treat null as not ready and return
    // without acting.
    public IAMapNaviService naviService;
    @Nullable
    public ViewGroup container;
    // Filled by addOnMarkerClickListener and notified in registration order on every map marker
    // click.
    public final List<AMap.OnMarkerClickListener> markerClickListeners = new ArrayList<>();

    // Read at event time by the navigation listener, so listeners added after the map view exists
    // still get location changes.
    public final List<NaviLocationListener> locationListeners = new ArrayList<>();
    // Draws the location marker and pulse that applyVisibilityConfig switches on and off.
    public LocationPulseController overlayController;

    public NaviMapController() {
    }

    // 分发给所有监听器，并始终视为已处理
    private boolean dispatchMarkerClick(Marker marker) {
        for (AMap.OnMarkerClickListener markerClickListener : this.markerClickListeners) {
            markerClickListener.onMarkerClick(marker);
        }
        return true;
    }

    @Override
    public void applyVisibilityConfig(String param) {
        // Before the map view is created there is no overlay, so the config is dropped.
        if (this.overlayController == null) {
            return;
        }
        // Example: {"visibility":1,"pr":80} shows the location marker with 80 and, since
        // annotationViewVisibility defaults to 0, clears the pulse. An empty object shows the
        // marker with 60 and clears the pulse. Unparseable text is ignored.
        try {
            JSONObject config = new JSONObject(param);
            int visibility = config.optInt("visibility", 1);
            int annotationVisibility = config.optInt("annotationViewVisibility", 0);
            if (visibility == 1) {
                int pr = config.optInt("pr", 60);
                this.overlayController.showLocationMarker(pr);
            } else {
                this.overlayController.hideMarker();
            }

            if (annotationVisibility == 1) {
                this.overlayController.pulseAtCurrentLocation();
            } else {
                this.overlayController.clearPulse();
            }
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void addLocationListener(@NonNull NaviLocationListener listener) {
        this.locationListeners.add(listener);
    }

    @Override
    public void addOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        this.markerClickListeners.add(listener);
    }

    @Override
    public void setExtraGpsLocation(AMapLocation location) {
        if (this.naviService == null) {
            return;
        }
        this.naviService.setNewExtraGPSData(2, location);

    }

    @Override
    public String getVersion() {
        // Fetched from SCTXServiceManager on each call, so this works before the map view exists.
        IAMapNaviService service = SCTXServiceManager.getService(IAMapNaviService.class);
        return service.getVersion();
    }

    @Override
    @Nullable
    public AMap getMap() {
        return this.mapView != null ? this.mapView.getMap() : null;
    }

    @Override
    public void initMapView() {
        // Repeated calls keep the first view. setContainer must have been called before this,
        // since the new view is added to container.
        if (this.mapView != null) {
            return;
        }
        this.mapView = this.createMapView(this.mActivityContext.getActivity());
        this.container.addView(this.mapView.getNaviView());
    }

    @Override
    public void setContainer(@NonNull ViewGroup container) {
        this.container = container;
    }

    @Override
    public void destroyNavi() {
        if (this.naviService == null) {
            return;
        }
        this.naviService.destroy();
    }


    @Override
    public void stopSpeak() {
        if (this.naviService == null) {
            return;
        }
        this.naviService.stopSpeak();
    }


    @Override
    public void setEtaShowMode(int mode) {
        if (this.naviService == null) {
            return;
        }
        this.naviService.setEtaShowMode(mode);
    }

    @Override
    public void occupyLocManager() {
        IAMapNaviService naviService = SCTXServiceManager.getService(IAMapNaviService.class);
        naviService.occupyLocManager();
    }


    @Override
    public void onAppCreate(AppContext app) {
        super.onAppCreate(app);
        // The API key is read from the app config under "amapKey" and set on the navigation
        // service at app creation, before any map view is built. The custom navigation module is
        // also registered with Ajx here.
        String amapKey = this.mAppContext.getConfig().getString("amapKey");
        IAMapNaviService naviService = SCTXServiceManager.getService(IAMapNaviService.class);
        naviService.setApiKey(app.getContext(), amapKey);
        Ajx.getInstance().registerModule(ModuleDiyNavi.class);
    }

    @Override
    public void onMainViewDestroy() {
        super.onMainViewDestroy();
        // The overlay is unregistered from LocationService2 before it is destroyed, undoing the
        // registration made in createMapView.
        if (this.overlayController != null) {
            ServiceLocator.getService(LocationService2.class)
                    .unregister(this.overlayController);
            this.overlayController.destroy();
        }

        if (this.mapView != null) {
            this.mapView.onDestroy();
        }
    }

    @Override
    public void onMainViewPause() {
        super.onMainViewPause();
        // Tracking stops before the map pauses, and onMainViewResume reverses this order by
        // resuming the map before tracking starts again.
        if (this.overlayController != null) {
            this.overlayController.stopTracking();
        }

        if (this.mapView != null) {
            this.mapView.onPause();
        }
    }

    @Override
    public void onMainViewResume() {
        super.onMainViewResume();
        if (this.mapView != null) {
            this.mapView.onResume();
        }

        if (this.overlayController != null) {
            this.overlayController.startTracking();
        }
    }

    @Override
    @Nullable
    public NaviViewHolder getNaviViewHolder() {
        return this.mapView;
    }

    public final NaviViewHolder createMapView(Context context) {
        // Side effect: this assignment is what enables the navigation wrappers in this class.
        this.naviService = SCTXServiceManager.getService(IAMapNaviService.class);

        this.naviService.setCustomPosControlEnable(true);
        this.naviService.setIsUseExtraGPSData(true);
        // Relays each navigation location change to every registered NaviLocationListener.
        SimpleNaviListener naviListener = new SimpleNaviListener() {
            @Override
            public void onLocationChange(AMapNaviLocation location) {
                for (NaviLocationListener listener : NaviMapController.this.locationListeners) {
                    listener.onLocationChange(location);
                }
            }
        };
        this.naviService.addAMapNaviListener(naviListener);
        NaviViewHolder aimlessMapView = new NaviViewHolder(context);
        aimlessMapView.onCreate(null);
        NaviViewOptions options = new NaviViewOptions();
        options.setAutoLockCar(false);
        options.setAutoChangeZoom(false);
        options.setZoom(12); // 缩放级别
        aimlessMapView.setOptions(options);
        aimlessMapView.changeViewMode(0);
        AMap aMap = aimlessMapView.getMap();
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setGestureScaleByMapCenter(true); // 双指缩放以地图中心点为中心进行缩放
        aMap.getUiSettings().setZoomInByScreenCenter(true); // +- 的缩放 缩放的中心点位于屏幕的正中心
        aMap.getUiSettings().setZoomControlsEnabled(false); // 禁止 + 、 -

        this.overlayController = new LocationPulseController(context, aMap);
        LocationService2 locationService = ServiceLocator.getService(LocationService2.class);
        locationService.register(this.overlayController);

        // Location display is left to overlayController rather than the map's own location layer.
        aMap.setMyLocationEnabled(false);
        // 向AMap设置标记点点击监听器
        aMap.addOnMarkerClickListener((marker) -> {
            return NaviMapController.this.dispatchMarkerClick(marker);
        });
        return aimlessMapView;
    }

    @Override
    public void playTTS(String param, boolean interrupt) {
        if (this.naviService == null) {
            return;
        }
        // startSpeak is called before every playTTS, pairing with stopSpeak.
        this.naviService.startSpeak();
        this.naviService.playTTS(param, interrupt);
    }

    @Override
    public void reCalculateRoute(int strategy) {
        if (this.naviService == null) {
            return;
        }
        this.naviService.reCalculateRoute(strategy);
    }

    @Override
    public void releaseLocManager() {
        // Like occupyLocManager, this bypasses the naviService field and always fetches the
        // service.
        IAMapNaviService naviService = SCTXServiceManager.getService(IAMapNaviService.class);
        naviService.releaseLocManager();
    }

    @Override
    public void setCustomPosControlConfig(String param) {
        if (this.naviService == null) {
            return;
        }
        this.naviService.setCustomPosControlConfig(param);
    }

    @Override
    public void setScreenAlwaysBright(boolean on) {
        if (this.naviService == null) {
            return;
        }
        this.naviService.setScreenAlwaysBright(on);
    }
}

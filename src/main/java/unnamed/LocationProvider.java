/*
 * Feeds GPS fixes from the platform LocationManager into a LocationCache and on to the registered
 * LocationListener3 callbacks. startLocation subscribes deviceListener on the main looper and
 * registers a GnssStatusMonitor, and stopLocation undoes both. getLocation prefers the cached fix
 * and otherwise uses the platform's last known GPS fix. getLastKnownLocation instead reads the map
 * camera center and falls back to coordinates stored in SharedPreferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import com.valdevia.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates with the device's GPS provider and tells the callbacks each fix; apart from that and
 * getLastKnownLocation/getCachedLocation(), every member does nothing or returns null, an empty
 * string or a new empty list.
 */
public class LocationProvider implements LocationService {
    /**
     * Copy-on-write, so callbacks can be added or removed while deviceListener iterates. A
     * listener added twice gets each fix twice, and each remove drops only one copy.
     */
    public final List<LocationListener3> callbacks = new CopyOnWriteArrayList<>();
    public final LocationCache cache = new LocationCache();
    public GnssStatusMonitor gnssStatusMonitor;
    /**
     * Runs on the main looper given at registration. The cache is updated before any callback
     * runs, so a callback that calls getLocation sees the new fix.
     */
    public final android.location.LocationListener deviceListener = location -> {
        cache.setLocationNow(location);
        for (LocationListener3 callback : callbacks) {
            callback.onLocationChanged(location);
        }
    };

    /**
     * Looked up again from the application on every call rather than kept in a field.
     */
    public LocationManager locationManager() {
        return (LocationManager) AMapAppGlobal.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void setLocationMode(AMapLocationClientOption.AMapLocationMode mode) {
    }

    @Nullable
    @Override
    public PoiResult searchPoi(String keyword, String city, int page) {
        return null;
    }

    @Override
    public void startLocation() {
        try {
            // Asks for GPS updates about once a second whatever the distance moved. A
            // SecurityException, for example when permission is missing, is only logged, and the
            // GNSS monitor is still registered.
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, deviceListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            Logger5.logException(e);
        }
        // The monitor is created once and reused, so repeated start and stop cycles register and
        // unregister the same object.
        if (gnssStatusMonitor == null) {
            gnssStatusMonitor = new GnssStatusMonitor(AMapAppGlobal.getApplication(), Looper.getMainLooper());
        }
        gnssStatusMonitor.register();
    }

    @Override
    public void stopLocation() {
        // removeUpdates is called even if startLocation never ran. The monitor is unregistered
        // only if it was ever created.
        locationManager().removeUpdates(deviceListener);
        if (gnssStatusMonitor != null) {
            gnssStatusMonitor.unregister();
        }
    }

    @Override
    public void addCallback(LocationListener3 listener) {
        callbacks.add(listener);
    }

    @Override
    public void setLocationListener(LocationListener2 listener) {

    }

    @Override
    public void init() {

    }

    @Override
    public JsFunctionCallback getJsCallback() {
        return null;
    }

    @Override
    public void setTraceEnabled(boolean enabled) {

    }

    @Override
    public List<SCTXTraceLocation> getTraceLocations() {
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public Location getLocation(boolean forceUpdate) {
        // forceUpdate is ignored; once deviceListener has delivered a fix, that cached fix is
        // returned.
        if (cache.getLocation() != null) {
            return cache.getLocation();
        }
        // Before the first fix, the device's last known GPS location.
        try {
            return locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    @Nullable
    @Override
    public RegeocodeAddress regeocode(boolean isForceUpdate, LatLonPoint latLonPoint) {
        return null;
    }

    @Override
    public void setJsCallback(JsFunctionCallback callback) {

    }

    @Nullable
    @Override
    public LocationCache getLocationConfig() {
        // getLocationConfig and getClientOption both hand out the same cache that deviceListener
        // writes into.
        return cache;
    }

    @Override
    public LocationCache getClientOption() {
        return cache;
    }

    @Override
    public String getProvider() {
        return "";
    }

    @Override
    public LocationListener2 getLocationListenerInstance() {
        return null;
    }

    @Override
    public RegeocodeAddress getAddressByLatLng(double latitude, double longitude) {
        return null;
    }

    @Nullable
    @Override
    public RegeocodeAddress getRegeocodeAddress(boolean forceUpdate) {
        return null;
    }

    @Nullable
    @Override
    public PoiDetail getSearchResult(int index) {
        return null;
    }

    @Override
    public void addNaviCallback(LocationListener3 listener) {

    }

    @Override
    public void startNavi() {

    }

    @Override
    public void removeNaviCallback(LocationListener3 listener) {

    }

    @Override
    public void stopNavi() {

    }

    @Override
    public void removeCallback(LocationListener3 listener) {
        callbacks.remove(listener);
    }

    @Override
    public void removeLocationCallback(LocationListener3 listener) {
        callbacks.remove(listener);
    }

    @Override
    public String getAdCode() {
        return "";
    }

    @Override
    public String getCityCode() {
        return "";
    }

    /**
     * 取地图中心点作为当前位置，中心点不可用时使用缓存位置
     */
    @Override
    public Location getLastKnownLocation() {
        AMap map = ServiceLocator.getService(MapProvider.class).getMap();
        // A new Location defaults to latitude 0 and longitude 0. When the map is null, the cached
        // location is returned instead.
        Location location = new Location("network");
        if (map != null) {
            CameraPosition cameraPosition = map.getCameraPosition();
            LatLng target = cameraPosition.target;
            if (target != null) {
                location.setLatitude(target.latitude);
                location.setLongitude(target.longitude);
            } else {
                // A map whose camera has no target also falls back to the stored coordinates.
                location = getCachedLocation();
            }
        } else {
            location = getCachedLocation();
        }

        return location;
    }


    @Nullable
    public Location getCachedLocation() {
        // Coordinates are stored as floats and widened to double, so they carry only float
        // precision. Missing keys read as 0.0, so with nothing stored the result is a Location at
        // 0,0 rather than null.
        SharedPreferences preferences = ServiceLocator.getService(KeyValueStore3.class).get(StorageType.SharedPreferences.toString());
        float cachedLatitude = preferences.getFloat("sp_key_cache_latitude", 0.0F);
        double latitude = (double) cachedLatitude;
        float cachedLongitude = preferences.getFloat("sp_key_cache_lontitude", 0.0F);
        double longitude = (double) cachedLongitude;
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }


    @Nullable
    @Override
    public Location getCachedLocation(boolean forceUpdate) {
        // Unlike getCachedLocation(), this overload returns null.
        return null;
    }

    @Override
    public void release() {

    }
}

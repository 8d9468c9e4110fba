package unnamed;

import android.content.SharedPreferences;
import android.location.Location;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Apart from getLastKnownLocation and getCachedLocation(), every member does nothing or returns
 * null, an empty string or a new empty list.
 */
public class LocationProvider implements LocationService {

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

    }

    @Override
    public void stopLocation() {

    }

    @Override
    public void addCallback(LocationListener3 listener) {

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
        // A new list is returned on each call, so callers may modify it without affecting later
        // calls.
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public Location getLocation(boolean forceUpdate) {
        return null;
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
        return null;
    }

    @Override
    public LocationCache getClientOption() {
        return null;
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

    }

    @Override
    public void setCallback(LocationListener3 listener) {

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
        AMap map = ((MapProvider) ServiceLocator.getService(MapProvider.class)).getMap();
        // A new Location defaults to latitude 0 and longitude 0. When the map is null, the result
        // is a "network" Location at 0,0 and the cache is not consulted.
        Location location = new Location("network");
        if (map != null) {
            CameraPosition cameraPosition = map.getCameraPosition();
            LatLng target = cameraPosition.target;
            if (target != null) {
                location.setLatitude(target.latitude);
                location.setLongitude(target.longitude);
            } else {
                // This fallback replaces the object, so the provider comes from getCachedLocation
                // rather than being "network".
                location = getCachedLocation();
            }
        }

        return location;
    }


    @Nullable
    public Location getCachedLocation() {
        SharedPreferences preferences = ((StoreProvider) ServiceLocator.getService(StoreProvider.class)).get(StorageType.SharedPreferences.toString());
        // The coordinates are stored as floats. Near longitude 116 one float step is about 7.6e-6
        // degrees, well under a metre.
        float cachedLatitude = preferences.getFloat("sp_key_cache_latitude", 0.0F);
        double latitude = (double) cachedLatitude;
        // The key "sp_key_cache_lontitude" must keep this exact spelling to read values already
        // stored under it.
        float cachedLongitude = preferences.getFloat("sp_key_cache_lontitude", 0.0F);
        double longitude = (double) cachedLongitude;
        // With nothing stored, both reads default to 0.0, so this method always returns a
        // Location, possibly at 0,0.
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }


    @Nullable
    @Override
    public Location getCachedLocation(boolean forceUpdate) {
        return null;
    }

    @Override
    public void release() {

    }
}

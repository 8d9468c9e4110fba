/*
 * A null-object LocationService that stands in while location is off. Every query answers with
 * nothing, and every command and registration is dropped, so no listener or JS callback is ever
 * called.
 */
package unnamed;

import android.location.Location;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The location service while location is not allowed: locates nothing, keeps nothing.
 */
public class DisabledLocationService implements LocationService {
    /**
     * Locations, addresses, searches and configs come back null, so callers must null-check them.
     */
    @Override public Location getLocation(boolean isLastKnown) { return null; }
    @Override public Location getCachedLocation(boolean cacheOnly) { return null; }
    @Override public RegeocodeAddress regeocode(boolean isLastKnown, LatLonPoint latLonPoint) { return null; }
    @Override public Location getLastKnownLocation() { return null; }
    /**
     * Starting does nothing, so no location update ever follows.
     */
    @Override public void startLocation() { }
    /**
     * A new, empty, mutable list on each call rather than null.
     */
    @Override public List<SCTXTraceLocation> getTraceLocations() { return new ArrayList<>(); }
    @Override public void setTraceEnabled(boolean enable) { }
    @Override public void stopLocation() { }
    @Override public void startNavi() { }
    @Override public void stopNavi() { }
    /**
     * Listeners are not kept, so removing one later finds nothing to remove.
     */
    @Override public void addCallback(LocationListener3 listener) { }
    @Override public void removeCallback(LocationListener3 listener) { }
    @Override public void setLocationMode(AMapLocationClientOption.AMapLocationMode mode) { }
    @Override public LocationCache getClientOption() { return null; }
    /**
     * Text answers are empty strings, not null.
     */
    @Override public String getProvider() { return ""; }
    @Override public String getAdCode() { return ""; }
    @Override public String getCityCode() { return ""; }
    @Override public RegeocodeAddress getAddressByLatLng(double latitude, double longitude) { return null; }
    @Override public RegeocodeAddress getRegeocodeAddress(boolean fromCache) { return null; }
    /**
     * init and release are empty, so call order does not matter.
     */
    @Override public void init() { }
    @Override public void release() { }
    @Override public void setLocationListener(LocationListener2 listener) { }
    /**
     * Null even after setLocationListener, since that call stores nothing.
     */
    @Override public LocationListener2 getLocationListenerInstance() { return null; }
    @Override public JsFunctionCallback getJsCallback() { return null; }
    @Override public void setJsCallback(JsFunctionCallback callback) { }
    @Override public void addNaviCallback(LocationListener3 listener) { }
    @Override public void removeNaviCallback(LocationListener3 listener) { }
    @Override public PoiResult searchPoi(String keyword, String cityCode, int pageNum) { return null; }
    @Override public PoiDetail getSearchResult(int index) { return null; }
    @Override public LocationCache getLocationConfig() { return null; }
    @Override public void removeLocationCallback(LocationListener3 listener) { }
}

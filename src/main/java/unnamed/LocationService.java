/*
 * Declares the operations a location provider offers. It hands out current, cached or last-known
 * Location values and turns a point or a latitude and longitude into a RegeocodeAddress. It starts
 * and stops location updates and navigation, and registers LocationListener3 callbacks, with
 * separate add and remove methods for navigation. It also switches trace recording and returns
 * trace points, runs paged POI searches and exposes their results by index. A JsFunctionCallback
 * and a LocationListener2 can be stored and read back.
 */
package unnamed;

import android.location.Location;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.List;

public interface LocationService {
    Location getLocation(boolean isLastKnown);

    Location getCachedLocation(boolean cacheOnly);

    /**
     * Marked nullable, so callers must handle a missing address.
     */
    @Nullable
    RegeocodeAddress regeocode(boolean isLastKnown, LatLonPoint latLonPoint);

    Location getLastKnownLocation();

    void startLocation();

    List<SCTXTraceLocation> getTraceLocations();

    void setTraceEnabled(boolean enable);

    void stopLocation();

    void startNavi();

    void stopNavi();

    void addCallback(LocationListener3 locationListener3);

    void removeCallback(LocationListener3 locationListener3);

    void setLocationMode(AMapLocationClientOption.AMapLocationMode
                                 locationMode);

    LocationCache getClientOption();

    String getProvider();

    String getAdCode();

    String getCityCode();

    RegeocodeAddress getAddressByLatLng(double latitude, double longitude);

    /**
     * Also nullable; fromCache selects the cached lookup path.
     */
    @Nullable
    RegeocodeAddress getRegeocodeAddress(boolean fromCache);

    void init();

    void release();

    void setLocationListener(LocationListener2 locationListener2);

    LocationListener2 getLocationListenerInstance();

    JsFunctionCallback getJsCallback();

    void setJsCallback(JsFunctionCallback jsFunctionCallback);

    void addNaviCallback(LocationListener3 locationListener3);

    void removeNaviCallback(LocationListener3 locationListener3);

    PoiResult searchPoi(String keyword, String cityCode, int pageNum);

    PoiDetail getSearchResult(int index);

    LocationCache getLocationConfig();

    void removeLocationCallback(LocationListener3 locationListener3);
}

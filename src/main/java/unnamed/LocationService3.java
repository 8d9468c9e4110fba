/*
 * Contract for the navigation location feed: adding listeners, giving an extra GPS fix, and taking
 * or releasing the location manager.
 */
package unnamed;

import com.amap.api.location.AMapLocation;

/**
 * The navigation map's location feed.
 */
public interface LocationService3 {
    String getVersion();

    void addLocationListener(NaviLocationListener listener);

    void setExtraGpsLocation(AMapLocation location);

    void occupyLocManager();

    void releaseLocManager();
}

/*
 * A single-method callback that receives each location as the SDK's navigation location object.
 */
package unnamed;

import com.amap.api.navi.model.AMapNaviLocation;

/**
 * Told each position the navigation service matches.
 */
public interface NaviLocationListener {
    void onLocationChange(AMapNaviLocation location);
}

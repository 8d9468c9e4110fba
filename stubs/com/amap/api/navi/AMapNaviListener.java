// Stand-in for the navigation SDK's AMapNaviListener (an engine callback).
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviLocation;

public interface AMapNaviListener {
    void onLocationChange(AMapNaviLocation location);
}

// Stand-in for the SCTX SDK's NaviPathInfo: one navigation path (id and its points).
package com.amap.sctx.core.routeinfo;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class NaviPathInfo {
    public String pathId;
    public List<LatLng> points;
}

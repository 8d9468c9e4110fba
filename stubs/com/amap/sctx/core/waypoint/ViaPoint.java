// Stand-in for the SCTX SDK's ViaPoint: a waypoint of a route.
package com.amap.sctx.core.waypoint;

import com.amap.api.maps.model.LatLng;

public class ViaPoint {
    private final String name;
    private final String poiId;
    private final LatLng point;
    private final int type;
    private final String typeCode;

    public ViaPoint(String name, String poiId, LatLng point, int type, String typeCode) {
        this.name = name;
        this.poiId = poiId;
        this.point = point;
        this.type = type;
        this.typeCode = typeCode;
    }

    public String getName() { return name; }
    public String getPoiId() { return poiId; }
    public LatLng getPoint() { return point; }
    public int getType() { return type; }
    public String getTypeCode() { return typeCode; }
}

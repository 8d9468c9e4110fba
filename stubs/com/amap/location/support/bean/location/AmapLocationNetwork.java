// Stand-in for the location host (the location SDK that loads the gather plug-in): a network location fix; the details a network fix carries are kept as its attributes.
package com.amap.location.support.bean.location;

import android.location.Location;

public class AmapLocationNetwork extends AmapLocation {
    public AmapLocationNetwork(Location l) {
        super(l);
    }

    public int getLocType() {
        return getOptAttrInt("locType", 0);
    }

    public String getRetype() {
        return (String) getOptAttr("retype");
    }

    public String getServerTraceId() {
        return (String) getOptAttr("serverTraceId");
    }

    public String getPoiid() {
        return (String) getOptAttr("poiid");
    }

    public long getLocationUtcTime() {
        return getTime();
    }

    public int getIod() {
        return getOptAttrInt("iod", -1);
    }

    public int getIodConfidence() {
        return getOptAttrInt("iodConfidence", -1);
    }

    public int getFloor() {
        return getOptAttrInt("floor", 0);
    }
}

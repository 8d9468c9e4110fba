// Stand-in for the location host (the location SDK that loads the gather plug-in): a location fix with the host's optional attributes (scene, confidence...).
package com.amap.location.support.bean.location;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

public class AmapLocation extends Location {
    private final Map<String, Object> optAttrs = new HashMap<>();

    public AmapLocation(Location l) {
        super(l);
    }

    public AmapLocation(String provider) {
        super(provider);
    }

    public int locType;
    public int errorCode;

    public AmapLocation(String provider, int locType, int errorCode) {
        super(provider);
        this.locType = locType;
        this.errorCode = errorCode;
    }

    /** The fix's UTC time in milliseconds. */
    public long getLocationUtcTime() {
        return getTime();
    }

    public void setOptAttr(String key, Object value) {
        optAttrs.put(key, value);
    }

    public Object getOptAttr(String key) {
        return optAttrs.get(key);
    }

    public int getOptAttrInt(String key, int def) {
        Object v = optAttrs.get(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }
}

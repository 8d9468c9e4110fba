// Stand-in for the location SDK's AMapLocation (a device reading): an android Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(String provider) {
        super(provider);
    }
}

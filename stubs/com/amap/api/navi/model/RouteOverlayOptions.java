// Stand-in for the navigation SDK's RouteOverlayOptions: the textures a route line is drawn with.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class RouteOverlayOptions {
    public Bitmap unknownTraffic;
    public Bitmap veryJamTraffic;
    public Bitmap passFairRoute;

    public void setUnknownTraffic(Bitmap texture) {
        unknownTraffic = texture;
    }

    public void setVeryJamTraffic(Bitmap texture) {
        veryJamTraffic = texture;
    }

    public void setPassFairRoute(Bitmap texture) {
        passFairRoute = texture;
    }
}

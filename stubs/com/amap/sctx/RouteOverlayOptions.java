// Stand-in for the SCTX SDK's RouteOverlayOptions (how the navi route is drawn); plain data.
package com.amap.sctx;

public class RouteOverlayOptions {
}

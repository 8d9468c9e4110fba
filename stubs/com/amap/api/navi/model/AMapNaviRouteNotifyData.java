// Stand-in for the navigation SDK's AMapNaviRouteNotifyData (event data the app does not read).
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}

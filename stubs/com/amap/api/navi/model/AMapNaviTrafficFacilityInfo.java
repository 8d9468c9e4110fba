// Stand-in for the navigation SDK's AMapNaviTrafficFacilityInfo (event data the app does not read).
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}

// Stand-in for the navigation SDK's AMapServiceAreaInfo (event data the app does not read).
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}

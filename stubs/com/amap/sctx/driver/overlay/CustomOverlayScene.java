// Stand-in for the SCTX SDK's CustomOverlayScene: a large weighted area drawn under the navi map;
// keeps its areas (points and weight).
package com.amap.sctx.driver.overlay;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class CustomOverlayScene {
    public final List<List<LatLng>> areas = new ArrayList<>();
    public final List<Integer> weights = new ArrayList<>();

    public void addArea(List<LatLng> points, int weight) {
        areas.add(points);
        weights.add(weight);
    }
}

// Stand-in for the map SDK's HeatMapLayer: a heat map on the map; the item at a place sums the
// intensities of the points within the layer's cell size (metres) of it.
package com.amap.api.maps.model;

import android.location.Location;

import java.util.List;

public class HeatMapLayer {
    public final HeatMapLayerOptions options;
    private final List<HeatMapLayer> owner;
    private boolean visible = true;

    public HeatMapLayer(HeatMapLayerOptions options, List<HeatMapLayer> owner) {
        this.options = options;
        this.owner = owner;
    }

    public boolean isVisible() {
        return visible;
    }

    public HeatMapItem getHeatMapItem(LatLng latLng) {
        double sum = 0;
        float[] distance = new float[1];
        for (WeightedLatLng point : options.weightedData) {
            Location.distanceBetween(latLng.latitude, latLng.longitude, point.latLng.latitude, point.latLng.longitude, distance);
            if (distance[0] <= options.size) {
                sum += point.intensity;
            }
        }
        return sum > 0 ? new HeatMapItem(sum) : null;
    }

    public void destroy() {
        visible = false;
        owner.remove(this);
    }
}

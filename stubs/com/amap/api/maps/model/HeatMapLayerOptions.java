// Stand-in for the map SDK's HeatMapLayerOptions: the heat map's points and drawing settings, kept.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class HeatMapLayerOptions {
    public List<WeightedLatLng> weightedData = new ArrayList<>();
    public int maxIntensity;
    public Gradient gradient;
    public int size;
    public int gap;
    public float minZoom;
    public float maxZoom;
    public float opacity;
    public int type;
    public float zIndex;

    public HeatMapLayerOptions weightedData(List<WeightedLatLng> data) { weightedData = data; return this; }

    public HeatMapLayerOptions maxIntensity(int value) { maxIntensity = value; return this; }

    public HeatMapLayerOptions gradient(Gradient value) { gradient = value; return this; }

    public HeatMapLayerOptions size(int value) { size = value; return this; }

    public HeatMapLayerOptions gap(int value) { gap = value; return this; }

    public HeatMapLayerOptions minZoom(float value) { minZoom = value; return this; }

    public HeatMapLayerOptions maxZoom(float value) { maxZoom = value; return this; }

    public HeatMapLayerOptions opacity(float value) { opacity = value; return this; }

    public HeatMapLayerOptions type(int value) { type = value; return this; }

    public HeatMapLayerOptions zIndex(float value) { zIndex = value; return this; }
}

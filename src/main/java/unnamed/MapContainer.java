/*
 * Wraps a NaviViewHolder and asks it for the AMap again on every call, so each getter and setter
 * acts on whatever map the holder returns at that moment. The listener setters work in two ways.
 * Touch and marker click listeners are added beside earlier ones. Gesture, map click, POI click
 * and camera change listeners replace the one set before.
 */
package unnamed;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;

/**
 * The map host's navi map view as the map bridge uses it: its map, and the map's gesture, touch,
 * click and camera listeners.
 */
public class MapContainer {
    public final NaviViewHolder naviViewHolder;

    public MapContainer(NaviViewHolder naviViewHolder) {
        this.naviViewHolder = naviViewHolder;
    }

    public NaviViewHolder getNaviViewHolder() {
        return naviViewHolder;
    }

    public AMap getAMap() {
        return naviViewHolder.getMap();
    }

    public CameraPosition getCameraPosition() {
        return getAMap().getCameraPosition();
    }

    public Projection getProjection() {
        return getAMap().getProjection();
    }

    public void setGestureListener(AMapGestureListener listener) {
        getAMap().setAMapGestureListener(listener);
    }

    public void setTouchListener(AMap.OnMapTouchListener listener) {
        getAMap().addOnMapTouchListener(listener);
    }

    public void setMapClickListener(AMap.OnMapClickListener listener) {
        getAMap().setOnMapClickListener(listener);
    }

    public void setPoiClickListener(AMap.OnPOIClickListener listener) {
        getAMap().setOnPOIClickListener(listener);
    }

    public void setMarkerClickListener(AMap.OnMarkerClickListener listener) {
        getAMap().addOnMarkerClickListener(listener);
    }

    public void setCameraChangeListener(AMap.OnCameraChangeListener listener) {
        // The map keeps only one camera change listener, so setting one here drops any set earlier
        // on the same map.
        getAMap().setOnCameraChangeListener(listener);
    }
}

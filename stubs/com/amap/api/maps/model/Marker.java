// Stand-in for the map SDK's Marker: a marker on the map, keeping what is set on it.
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;
    private final java.util.List<Marker> owner;
    private LatLng position;
    private boolean visible;
    private float zIndex;
    private Object object;
    private boolean removed;

    public Marker(MarkerOptions options, java.util.List<Marker> owner) {
        this.options = options;
        this.owner = owner;
        this.position = options.position;
        this.visible = options.visible;
        this.zIndex = options.zIndex;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getTitle() {
        return options.title;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        removed = true;
        owner.remove(this);
    }

    public void destroy() {
        remove();
    }

    public float rotateAngle;
    public boolean infoWindowShown;

    public void setTitle(String title) {
        options.title = title;
    }

    public void setRotateAngle(float angle) {
        rotateAngle = angle;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean clickable = true;
    public float alpha = 1f;

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }
}

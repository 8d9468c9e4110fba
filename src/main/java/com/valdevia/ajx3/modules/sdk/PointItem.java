/*
 * Adapts a map marker to the overlay engine. parse must run, and return true, before any other
 * method that touches marker; until then marker is null and those calls throw. The marker's object
 * is set to this item's id. The icon comes from the shared LruCache of AjxOverlay snapshots.
 */
package com.valdevia.ajx3.modules.sdk;

import android.util.LruCache;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AjxOverlay;
import unnamed.MapElement;

/**
 * One point of the map bridge's overlay engine: a marker from JSON {lat, lon, weight, icon (the id
 * of a cached AjxOverlay)}.
 */
public class PointItem implements MapElement {
    public final AMap map;
    public final int id;
    public final LruCache<Integer, AjxOverlay> cache;
    public Marker marker;
    public double weight;
    public double[] rect;
    public double[] anchor;

    public PointItem(AMap map, int id, LruCache<Integer, AjxOverlay> cache) {
        this.map = map;
        this.id = id;
        this.cache = cache;
    }

    public boolean parse(String json) {
        try {
            JSONObject data = new JSONObject(json);
            // getDouble throws JSONException when "lat" or "lon" is missing, and parse then
            // returns false. LatLng takes latitude first.
            MarkerOptions options = new MarkerOptions().position(new LatLng(data.getDouble("lat"), data.getDouble("lon")));
            // Without an "icon" key the lookup uses -1. A missed lookup, or an overlay without a
            // snapshot, leaves the map's default marker icon.
            AjxOverlay icon = cache.get(data.optInt("icon", -1));
            if (icon != null && icon.snapshot != null) {
                options.icon(BitmapDescriptorFactory.fromBitmap(icon.snapshot));
            }
            // A missing "weight" gives 0.
            weight = data.optDouble("weight", 0);
            marker = map.addMarker(options);
            marker.setObject(id);
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    public int getId() {
        return id;
    }

    public void updateRect(double left, double top, double right, double bottom, int mode) {
        // mode is stored as a double in the fifth slot. rect is only stored here; no method in
        // this class reads it.
        rect = new double[] {left, top, right, bottom, mode};
    }

    public void setAlpha(double alpha) {
        marker.setAlpha((float) alpha);
    }

    /** Longitude, latitude. */
    public double[] getPosition() {
        LatLng position = marker.getPosition();
        // Longitude comes first: a marker at latitude 39.9, longitude 116.4 gives {116.4, 39.9}.
        return new double[] {position.longitude, position.latitude};
    }

    public double getWeight() {
        return weight;
    }

    public void setPosition(double lng, double lat) {
        // The arguments arrive longitude first and are swapped into LatLng's latitude-first order.
        marker.setPosition(new LatLng(lat, lng));
    }

    public void setAnchor(double x, double y, int width, int height) {
        // Only stored; the marker's own anchor is not changed here.
        anchor = new double[] {x, y, width, height};
    }

    @Override
    public void show() {
        marker.setVisible(true);
    }

    @Override
    public void hide() {
        marker.setVisible(false);
    }

    public void destroy() {
        // The field still refers to the removed marker afterwards.
        marker.remove();
    }
}
